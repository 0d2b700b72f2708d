// Stand-in for Sable's SubLevelAccess: a ship (sub-level) and its current pose.
package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.companion.math.Pose3d;

public interface SubLevelAccess {
    Pose3d logicalPose();
}
