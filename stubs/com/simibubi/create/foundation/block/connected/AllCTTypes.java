// Stand-in for Create's AllCTTypes: the connected-texture layout the mod uses.
package com.simibubi.create.foundation.block.connected;

public enum AllCTTypes implements CTType {
    OMNIDIRECTIONAL
}
