// Stand-in for NeoForge's IFluidHandler: no fluid is simulated, so only its presence (a registered provider) is asked.
package net.neoforged.neoforge.fluids.capability;

public interface IFluidHandler {
}
