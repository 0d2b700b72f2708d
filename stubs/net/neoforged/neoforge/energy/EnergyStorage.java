// Stand-in for NeoForge's EnergyStorage: a plain counter limited by capacity and per-call receive/extract limits.
package net.neoforged.neoforge.energy;

public class EnergyStorage implements IEnergyStorage {
    protected int energy;
    protected int capacity;
    protected int maxReceive;
    protected int maxExtract;

    public EnergyStorage(int capacity, int maxReceive, int maxExtract) {
        this.capacity = capacity;
        this.maxReceive = maxReceive;
        this.maxExtract = maxExtract;
    }

    @Override
    public int receiveEnergy(int toReceive, boolean simulate) {
        int room = Math.max(0, getMaxEnergyStored() - energy);
        int taken = Math.max(0, Math.min(room, Math.min(maxReceive, toReceive)));
        if (!simulate) {
            energy += taken;
        }
        return taken;
    }

    @Override
    public int extractEnergy(int toExtract, boolean simulate) {
        int given = Math.max(0, Math.min(energy, Math.min(maxExtract, toExtract)));
        if (!simulate) {
            energy -= given;
        }
        return given;
    }

    @Override
    public int getEnergyStored() {
        return energy;
    }

    @Override
    public int getMaxEnergyStored() {
        return capacity;
    }

    @Override
    public boolean canExtract() {
        return maxExtract > 0;
    }

    @Override
    public boolean canReceive() {
        return maxReceive > 0;
    }
}
