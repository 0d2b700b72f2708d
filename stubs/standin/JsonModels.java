// Stand-in for the game's model baking: block/partial models baked from their JSON cube elements (positions only), block states through blockstate JSON.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.math.Transformation;
import com.simibubi.create.CreateClient;

import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.QuadTransformers;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class JsonModels {
    private static Map<ModelResourceLocation, BakedModel> blockModels = Map.of();

    private JsonModels() {
    }

    /** The model at assets/NS/models/PATH.json (elements from its parents when it has none); empty when missing. */
    public static BakedModel load(ResourceLocation location) {
        Baked model = new Baked();
        Map<?, ?> json = read("assets/" + location.getNamespace() + "/models/" + location.getPath() + ".json");
        while (json != null && !json.containsKey("elements") && json.get("parent") instanceof String parent) {
            ResourceLocation p = ResourceLocation.parse(parent);
            json = read("assets/" + p.getNamespace() + "/models/" + p.getPath() + ".json");
        }
        // Only elements are taken from the parent chain; textures, UVs and display transforms are
        // ignored, so quads carry positions but no sprite, unlike vanilla baking, which merges
        // parent textures and maps face UVs onto atlas sprites.
        if (json == null || !(json.get("elements") instanceof List<?> elements)) return model;
        for (Object e : elements) addElement(model, (Map<?, ?>) e);
        return model;
    }

    /** Bakes every registered block's states, lets Create wrap them, keeps them, and gives the event for the mods. */
    public static ModelEvent.ModifyBakingResult bakingEvent() {
        Map<ModelResourceLocation, BakedModel> models = new LinkedHashMap<>();
        // Only block state models go into the map; vanilla baking also bakes item models and
        // standalone models into the same map.
        for (Block block : BuiltInRegistries.BLOCK) {
            for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                ModelResourceLocation location = BlockModelShaper.stateToModelLocation(state);
                models.put(location, bakeState(location));
            }
        }
        CreateClient.MODEL_SWAPPER.swap(models);
        blockModels = models;
        return new ModelEvent.ModifyBakingResult(models);
    }

    /** The baked model of a block state, as left after the baking event. */
    public static BakedModel get(BlockState state) {
        return blockModels.get(BlockModelShaper.stateToModelLocation(state));
    }

    /** What the chunk renderer draws for the block at a position: its model's quads for every side, with the model's data. */
    public static List<BakedQuad> quads(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        BakedModel model = get(state);
        List<BakedQuad> out = new ArrayList<>();
        if (model == null) return out;
        ModelData data = model.getModelData(level, pos, state, ModelData.EMPTY);
        out.addAll(model.getQuads(state, null, RandomSource.create(), data, null));
        for (Direction d : Direction.values()) out.addAll(model.getQuads(state, d, RandomSource.create(), data, null));
        return out;
    }

    private static BakedModel bakeState(ModelResourceLocation location) {
        Baked out = new Baked();
        ResourceLocation id = location.id();
        Map<?, ?> json = read("assets/" + id.getNamespace() + "/blockstates/" + id.getPath() + ".json");
        if (json == null) return out;
        Map<String, String> values = new HashMap<>();
        for (String part : location.variant().split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) values.put(part.substring(0, eq), part.substring(eq + 1));
        }
        if (json.get("variants") instanceof Map<?, ?> variants) {
            for (Map.Entry<?, ?> v : variants.entrySet()) {
                if (matches((String) v.getKey(), ",", values)) {
                    addApplied(out, v.getValue());
                    break;
                }
            }
        } else if (json.get("multipart") instanceof List<?> parts) {
            for (Object p : parts) {
                Map<?, ?> part = (Map<?, ?>) p;
                if (!(part.get("when") instanceof Map<?, ?> when) || whenMatches(when, values)) addApplied(out, part.get("apply"));
            }
        }
        return out;
    }

    /** "a=x|y,b=z" style conditions against the state's values ("" matches every state). */
    private static boolean matches(String key, String separator, Map<String, String> values) {
        if (key.isEmpty()) return true;
        for (String cond : key.split(separator)) {
            int eq = cond.indexOf('=');
            if (!List.of(cond.substring(eq + 1).split("\\|")).contains(values.get(cond.substring(0, eq)))) return false;
        }
        return true;
    }

    private static boolean whenMatches(Map<?, ?> when, Map<String, String> values) {
        if (when.get("OR") instanceof List<?> any) {
            for (Object w : any) if (whenMatches((Map<?, ?>) w, values)) return true;
            return false;
        }
        for (Map.Entry<?, ?> c : when.entrySet()) {
            if (!matches(c.getKey() + "=" + c.getValue(), ",", values)) return false;
        }
        return true;
    }

    /** Adds a variant's model (the first when several), turned by its x and y degrees about the block centre. */
    private static void addApplied(Baked out, Object applied) {
        // A weighted list uses its first entry only, where the game picks one entry by weight at
        // random per position; uvlock is ignored.
        Map<?, ?> variant = (Map<?, ?>) (applied instanceof List<?> list ? list.get(0) : applied);
        BakedModel model = load(ResourceLocation.parse((String) variant.get("model")));
        float x = variant.get("x") instanceof Number n ? n.floatValue() : 0;
        float y = variant.get("y") instanceof Number n ? n.floatValue() : 0;
        Matrix4f turn = new Matrix4f().translate(0.5F, 0.5F, 0.5F)
                .rotateY((float) Math.toRadians(-y)).rotateX((float) Math.toRadians(-x)).translate(-0.5F, -0.5F, -0.5F);
        var transformer = QuadTransformers.applying(new Transformation(turn));
        out.unculled.addAll(transformer.process(model.getQuads(null, null, RandomSource.create())));
        for (Direction d : Direction.values()) {
            for (BakedQuad q : transformer.process(model.getQuads(null, d, RandomSource.create()))) out.side(q.getDirection()).add(q);
        }
    }

    /** One cube element: a quad per listed face (all six when none listed), turned by its rotation. */
    private static void addElement(Baked model, Map<?, ?> element) {
        Vector3f from = vector(element.get("from")).div(16);
        Vector3f to = vector(element.get("to")).div(16);
        Matrix4f turn = new Matrix4f();
        // The rotation's rescale flag is ignored, whereas vanilla stretches a 22.5 or 45 degree
        // rotated element back to full block width when it is set.
        if (element.get("rotation") instanceof Map<?, ?> r) {
            Vector3f origin = vector(r.get("origin")).div(16);
            float angle = (float) Math.toRadians(((Number) r.get("angle")).floatValue());
            Direction.Axis axis = Direction.Axis.valueOf(((String) r.get("axis")).toUpperCase());
            turn.translate(origin).rotate(angle, axis == Direction.Axis.X ? 1 : 0, axis == Direction.Axis.Y ? 1 : 0,
                    axis == Direction.Axis.Z ? 1 : 0).translate(origin.negate(new Vector3f()));
        }
        Map<?, ?> faces = element.get("faces") instanceof Map<?, ?> f ? f : null;
        for (Direction face : Direction.values()) {
            if (faces != null && !faces.containsKey(face.getName())) continue;
            Map<?, ?> spec = faces == null ? Map.of() : (Map<?, ?>) faces.get(face.getName());
            BakedQuad quad = new BakedQuad(corners(from, to, face, turn), face, (TextureAtlasSprite) null);
            if (spec.get("cullface") instanceof String cull) model.side(Direction.valueOf(cull.toUpperCase())).add(quad);
            else model.unculled.add(quad);
        }
    }

    /** The four corners of a box face, in order around the face. */
    private static Vector3f[] corners(Vector3f from, Vector3f to, Direction face, Matrix4f turn) {
        int fixed = face.getAxis().ordinal();
        float at = face.getAxisDirection() == Direction.AxisDirection.POSITIVE ? to.get(fixed) : from.get(fixed);
        int a = (fixed + 1) % 3, b = (fixed + 2) % 3;
        float[][] ab = {{from.get(a), from.get(b)}, {to.get(a), from.get(b)}, {to.get(a), to.get(b)}, {from.get(a), to.get(b)}};
        Vector3f[] out = new Vector3f[4];
        for (int i = 0; i < 4; i++) {
            Vector3f v = new Vector3f();
            v.setComponent(fixed, at).setComponent(a, ab[i][0]).setComponent(b, ab[i][1]);
            out[i] = turn.transformPosition(v);
        }
        return out;
    }

    private static Vector3f vector(Object list) {
        List<?> l = (List<?>) list;
        return new Vector3f(((Number) l.get(0)).floatValue(), ((Number) l.get(1)).floatValue(), ((Number) l.get(2)).floatValue());
    }

    private static Map<?, ?> read(String path) {
        InputStream in = JsonModels.class.getClassLoader().getResourceAsStream(path);
        if (in == null) return null;
        try {
            return (Map<?, ?>) Json.parse(in);
        } catch (IOException e) {
            throw new IllegalStateException("bad model json " + path, e);
        }
    }

    /** A baked model of plain quads, unculled and per culling side. */
    private static final class Baked implements BakedModel {
        final List<BakedQuad> unculled = new ArrayList<>();
        final Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);

        List<BakedQuad> side(Direction d) {
            return culled.computeIfAbsent(d, k -> new ArrayList<>());
        }

        @Override
        public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand) {
            return side == null ? unculled : culled.getOrDefault(side, List.of());
        }

        @Override
        public boolean useAmbientOcclusion() {
            // Ambient occlusion is always on and the particle icon below is null; a vanilla baked
            // model takes both from its JSON (the ambientocclusion flag and the particle texture).
            return true;
        }

        @Override
        public boolean isGui3d() {
            return true;
        }

        @Override
        public boolean usesBlockLight() {
            return true;
        }

        @Override
        public boolean isCustomRenderer() {
            return false;
        }

        @Override
        public TextureAtlasSprite getParticleIcon() {
            return null;
        }

        @Override
        public ItemOverrides getOverrides() {
            return ItemOverrides.EMPTY;
        }
    }
}
