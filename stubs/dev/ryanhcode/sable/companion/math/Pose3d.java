// Stand-in for Sable's ship pose: where a ship's plot-space rotation point sits in the world and how the ship is turned.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public record Pose3d(Vector3d position, Quaterniond orientation, Vector3d rotationPoint) {
    /** A world position turned back into the ship's plot-space coordinates. */
    public Vec3 transformPositionInverse(Vec3 world) {
        Vector3d p = new Vector3d(world.x, world.y, world.z).sub(position);
        new Quaterniond(orientation).conjugate().transform(p);
        p.add(rotationPoint);
        return new Vec3(p.x, p.y, p.z);
    }
}
