/*
 * Turns a chat message into a world position for a mob to travel to, plus a label and a flag for
 * whether the Y is meaningful. resolve tries message cues in a fixed priority: stronghold, world
 * spawn, bed, three numbers as x y z, a named structure, biome or point of interest, a big cave, a
 * compass direction, and finally two numbers as x z. The named lookup splits the message into one-
 * to three-word groups and scores them against registry id words. Every failure writes a reason to
 * c.mind().resolveError and returns null, so callers read that field after each call. The
 * package-visible findCave and scanChunk are standalone block scans.
 */
package com.example.mobtalk;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public final class Destinations {
    /**
     * exactY is true where the Y comes from the target itself (typed coordinates, a cave spot, a
     * structure centre, a point of interest) and false where it is borrowed from a spawn point,
     * the mob or a locator result.
     */
    public record Dest(BlockPos pos, String label, boolean exactY) {}

    /**
     * Groups too large for an int fail parseInt and are dropped in resolve.
     */
    private static final Pattern NUM = Pattern.compile("-?\\d+");
    /**
     * Words that cannot on their own make a word group count in grams: filler verbs and words that
     * other branches of resolve already handle.
     */
    private static final Set<String> STOP = Set.of(
        "take", "bring", "send", "walk", "head", "fly", "swim", "move", "travel", "carry",
        "toward", "towards", "near", "somewhere", "please", "there", "place", "that", "this",
        "with", "from", "into", "onto", "over", "find", "show", "lead", "guide", "visit",
        "nearest", "closest", "biome", "structure", "going", "want", "could", "would", "can",
        "you", "me", "the", "to", "go", "my", "and", "for", "some", "any", "one", "nether",
        "overworld", "north", "south", "east", "west", "blocks", "block",
        "spawn", "home", "base", "cave", "caves", "underground", "cavern",
        "teleport", "warp"
    );
    /**
     * Replaces a whole message word before grouping, so it is scored against registry ids
     * containing the replacement word.
     */
    private static final Map<String, String> ALIAS = Map.of(
        "bell", "meeting",
        "bed", "home",
        "witch", "swamp"
    );

    public static Dest resolve(IntentParser.Ctx c) {
        // Cleared first so a reason left by an earlier call is not mistaken at the findNamed check
        // for a failure of this one.
        c.mind().resolveError = null;
        String s = c.msg();
        ServerLevel level = c.level();
        Mob mob = c.mob();
        BlockPos o = mob.blockPosition();

        // Numbers are kept in message order: "go to 10 64 -20" gives [10, 64, -20].
        List<Integer> n = new ArrayList<>();
        for (Matcher m = NUM.matcher(s); m.find();) {
            try { n.add(Integer.parseInt(m.group())); } catch (NumberFormatException ignored) {}
        }
        // Keyword branches run before number handling, so "stronghold" wins even when coordinates
        // are also given.
        if (c.has("stronghold", "end portal")) return stronghold(c, o);
        if (c.has("spawn")) return new Dest(level.getRespawnData().pos(), "world spawn", false);
        if (c.has("home", "my bed", "my base")) {
            ServerPlayer.RespawnConfig cfg = c.player().getRespawnConfig();
            // A null respawn config means the player has no bed or respawn point to go to.
            if (cfg == null) {
                c.mind().resolveError = "You don't have a bed set.";
                return null;
            }
            return new Dest(cfg.respawnData().pos(), "your bed", false);
        }
        // Only the first three numbers are used; any further ones are ignored.
        if (n.size() >= 3) {
            return new Dest(new BlockPos(n.get(0), n.get(1), n.get(2)),
                n.get(0) + " " + n.get(1) + " " + n.get(2), true);
        }
        Dest named = findNamed(c, o);
        // Null with an error set means something was named but not found; returning here stops the
        // cave and direction branches from guessing instead.
        if (named != null || c.mind().resolveError != null) return named;
        if (c.has("cave", "underground", "cavern")) {
            BlockPos cave = findCave(level, o);
            if (cave == null) {
                c.mind().resolveError = "I don't see a big cave nearby.";
                return null;
            }
            return new Dest(cave, "a big cave", true);
        }
        Direction d = null;
        if (c.has("north")) d = Direction.NORTH;
        else if (c.has("south")) d = Direction.SOUTH;
        else if (c.has("east")) d = Direction.EAST;
        else if (c.has("west")) d = Direction.WEST;
        // With two or more numbers this branch is skipped and the x z branch below takes over.
        // Distance is clamped to 5..2000 after abs: "north 5000" gives 2000, "north -2" gives 5,
        // and "north" alone gives 30.
        if (d != null && n.size() < 2) {
            int dist = n.isEmpty() ? 30 : Math.max(5, Math.min(2000, Math.abs(n.get(0))));
            return new Dest(o.relative(d, dist), dist + " blocks " + d.getName(), false);
        }
        if (n.size() == 2) {
            return new Dest(new BlockPos(n.get(0), o.getY(), n.get(1)), n.get(0) + ", " + n.get(1), false);
        }
        // Null with resolveError still null means nothing in the message was recognised.
        return null;
    }

    private static Dest stronghold(IntentParser.Ctx c, BlockPos o) {
        ServerLevel level = c.level();
        if (!level.dimension().equals(Level.OVERWORLD)) {
            c.mind().resolveError = "The stronghold is in the Overworld.";
            return null;
        }
        // Searches the eye-of-ender structure tag from the mob's position with a search radius of
        // 100, not skipping already-known structures.
        BlockPos found = level.findNearestMapStructure(StructureTags.EYE_OF_ENDER_LOCATED, o, 100, false);
        if (found == null) {
            c.mind().resolveError = "I can't find a stronghold.";
            return null;
        }
        // Fallback height when no valid structure start is found; otherwise the box's mid-height
        // is used, e.g. minY -10 and maxY 30 give 10.
        int y = 20;
        Structure st = level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
            .getValue(ResourceKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace("stronghold")));
        if (st != null) {
            StructureStart start = level.structureManager().getStructureAt(found, st);
            if (start != null && start.isValid())
                y = (start.getBoundingBox().minY() + start.getBoundingBox().maxY()) / 2;
        }
        return new Dest(new BlockPos(found.getX(), y, found.getZ()), "the stronghold", true);
    }

    /**
     * Drops one trailing "s" only from words longer than three letters: "ruins" becomes "ruin" but
     * "gas" is unchanged.
     */
    private static String singular(String s) {
        return s.length() > 3 && s.endsWith("s") ? s.substring(0, s.length() - 1) : s;
    }

    /**
     * Matches exactly or after singular() on both sides, so "villages" matches an id word
     * "village".
     */
    private static boolean hasTok(String[] toks, String w) {
        String ws = singular(w);
        for (String t : toks) if (t.equals(w) || singular(t).equals(ws)) return true;
        return false;
    }

    private static List<String[]> grams(String msg) {
        // Only a-z and spaces survive; digits, punctuation and any other character become spaces.
        // An empty message yields one empty word, which forms no group.
        String[] words = msg.replaceAll("[^a-z ]", " ").trim().split("\\s+");
        for (int i = 0; i < words.length; i++) words[i] = ALIAS.getOrDefault(words[i], words[i]);
        List<String[]> out = new ArrayList<>();
        // "the dark forest" keeps "dark", "forest", "the dark", "dark forest" and "the dark
        // forest"; a group with no word of four or more letters outside STOP is dropped.
        for (int size = 1; size <= 3; size++)
            for (int i = 0; i + size <= words.length; i++) {
                String[] g = Arrays.copyOfRange(words, i, i + size);
                boolean ok = false;
                for (String w : g) if (w.length() >= 4 && !STOP.contains(w)) ok = true;
                if (size == 1 && !ok) continue;
                if (ok) out.add(g);
            }
        return out;
    }

    /**
     * Holds every holder tied at the top score; label is the word group that scored best on the
     * first of them.
     */
    private record Best<T>(int score, List<Holder<T>> holders, String label) {}

    /**
     * For each registry entry, a group scores only if every word matches a token of the id path
     * split on "_". The score is total letters + 5 for multi-word + 10 when word count equals
     * token count. For id "dark_forest", "dark forest" scores 4+6+5+10 = 25, while "forest" scores
     * 6.
     */
    private static <T> Best<T> best(Stream<Holder.Reference<T>> stream, List<String[]> grams) {
        List<Holder.Reference<T>> all = stream.toList();
        int max = 0; String label = "";
        int[] scores = new int[all.size()];
        String[] labels = new String[all.size()];
        for (int i = 0; i < all.size(); i++) {
            Identifier id = all.get(i).key().identifier();
            String[] toks = id.getPath().split("_");
            int bestScore = 0; String bestGram = "";
            for (String[] g : grams) {
                boolean allIn = true; int sum = 0;
                for (String w : g) {
                    if (!hasTok(toks, w)) {
                        allIn = false;
                        break;
                    }
                    sum += w.length();
                }
                if (allIn) {
                    int sc = sum + (g.length > 1 ? 5 : 0) + (toks.length == g.length ? 10 : 0);
                    if (sc > bestScore) {
                        bestScore = sc;
                        bestGram = String.join(" ", g);
                    }
                }
            }
            scores[i] = bestScore;
            labels[i] = bestGram;
            // Strict greater-than keeps the label of the first entry to reach the maximum.
            if (bestScore > max) {
                max = bestScore;
                label = bestGram;
            }
        }
        List<Holder<T>> picked = new ArrayList<>();
        // A zero maximum leaves the list empty, so nothing is picked when no group matched.
        if (max > 0)
            for (int i = 0; i < all.size(); i++)
                if (scores[i] == max)
                    picked.add(all.get(i));
        return new Best<>(max, picked, label);
    }

    private static Dest findNamed(IntentParser.Ctx c, BlockPos o) {
        ServerLevel level = c.level();
        List<String[]> grams = grams(c.msg());
        if (grams.isEmpty()) return null;
        RegistryAccess ra = level.registryAccess();
        Best<Structure> bs = best(ra.lookupOrThrow(Registries.STRUCTURE).listElements(), grams);
        Best<Biome> bb = best(ra.lookupOrThrow(Registries.BIOME).listElements(), grams);
        Best<PoiType> bp = best(BuiltInRegistries.POINT_OF_INTEREST_TYPE.listElements(), grams);
        int top = Math.max(bs.score(), Math.max(bb.score(), bp.score()));
        // Every kept group has a word of four or more letters, so any match scores at least 4;
        // this rejects only the no-match case.
        if (top < 4) return null;
        boolean overworld = level.dimension().equals(Level.OVERWORLD);
        // Ties between kinds favour structures, then biomes, then points of interest.
        if (bs.score() == top) {
            // All tied structures are searched together and the nearest of any of them is used.
            HolderSet<Structure> set = HolderSet.direct(bs.holders());
            Pair<BlockPos, Holder<Structure>> r = level.getChunkSource().getGenerator()
                .findNearestMapStructure(level, set, o, 100, false);
            if (r == null) {
                c.mind().resolveError = "I can't find any " + bs.label() + " near here. It might be in another dimension.";
                return null;
            }
            BlockPos p = r.getFirst();
            StructureStart start = level.structureManager().getStructureAt(p, r.getSecond().value());
            if (start != null && start.isValid()) {
                BoundingBox box = start.getBoundingBox();
                // Centre of the structure's box, e.g. x from 100 to 140 gives 120.
                int cx = (box.minX() + box.maxX()) / 2, cz = (box.minZ() + box.maxZ()) / 2;
                int cy = (box.minY() + box.maxY()) / 2;
                // Counts as underground when the box top is more than 4 below sea level: with sea
                // level 63, maxY must be 58 or lower.
                boolean underground = overworld && box.maxY() < level.getSeaLevel() - 4;
                return new Dest(new BlockPos(cx, cy, cz), bs.label(), underground || !overworld);
            }
            // Without a valid start, the locator position is used as-is and its Y is not trusted.
            return new Dest(p, bs.label(), false);
        }
        if (bb.score() == top) {
            Set<Holder<Biome>> set = new HashSet<>(bb.holders());
            // Searches up to 2500 blocks, sampling every 32 blocks horizontally and every 64
            // vertically.
            Pair<BlockPos, Holder<Biome>> r = level.findClosestBiome3d(h -> set.contains(h), o, 2500, 32, 64);
            if (r == null) {
                c.mind().resolveError = "I can't find a " + bb.label() + " biome near here. It might be in another dimension.";
                return null;
            }
            return new Dest(r.getFirst(), "the " + bb.label() + " biome", !overworld);
        }
        Set<Holder<PoiType>> set = new HashSet<>(bp.holders());
        // Closest matching point of interest within 160 blocks, occupied or not.
        Optional<BlockPos> r = level.getPoiManager().findClosest(h -> set.contains(h), o, 160, PoiManager.Occupancy.ANY);
        if (r.isEmpty()) {
            c.mind().resolveError = "I don't know of any " + bp.label() + " nearby.";
            return null;
        }
        return new Dest(r.get(), "the " + bp.label(), true);
    }

    /**
     * Samples every 4th column in a 129 by 129 square around o, from 8 below the surface down to
     * just above the world bottom in steps of 3. A spot qualifies when it and the block above are
     * air, the block below is not, the sky is hidden, and openness is at least 40. Returns the
     * qualifying spot nearest to o in 3D, or null.
     */
    static BlockPos findCave(ServerLevel level, BlockPos o) {
        BlockPos best = null;
        double bd = Double.MAX_VALUE;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int dx = -64; dx <= 64; dx += 4)
            for (int dz = -64; dz <= 64; dz += 4) {
                int x = o.getX() + dx, z = o.getZ() + dz;
                // Columns in unloaded chunks are skipped rather than read.
                if (!level.hasChunkAt(new BlockPos(x, 0, z))) continue;
                int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
                for (int y = top - 8; y > level.getMinY() + 2; y -= 3) {
                    p.set(x, y, z);
                    if (level.getBlockState(p).isAir() && level.getBlockState(p.above()).isAir()
                            && !level.getBlockState(p.below()).isAir() && !level.canSeeSky(p)
                            && openness(level, p) >= 40) {
                        double dsq = o.distSqr(p);
                        // p is reused on every step, so the kept position must be an immutable
                        // copy.
                        if (dsq < bd) { bd = dsq; best = p.immutable(); }
                    }
                }
            }
        return best;
    }

    /**
     * Counts air in a 5 by 5 box, three blocks tall, starting at the spot's level: 75 cells, so 40
     * needs just over half to be air.
     */
    private static int openness(ServerLevel level, BlockPos c) {
        int air = 0;
        BlockPos.MutableBlockPos q = new BlockPos.MutableBlockPos();
        for (int x = -2; x <= 2; x++)
            for (int y = 0; y <= 2; y++)
                for (int z = -2; z <= 2; z++)
                    if (level.getBlockState(q.set(c.getX() + x, c.getY() + y, c.getZ() + z)).isAir()) air++;
        return air;
    }

    /**
     * Converts chunk to block coordinates (chunk 3 covers x 48 to 63) and scans Y from -60 to 59
     * for end portal frames. Returns the first standable spot found next to one, or null.
     */
    static BlockPos scanChunk(ServerLevel level, ChunkAccess chunk, int chunkX, int chunkZ) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = 0; x < 16; x++)
            for (int z = 0; z < 16; z++)
                for (int y = -60; y < 60; y++) {
                    p.set((chunkX << 4) + x, y, (chunkZ << 4) + z);
                    if (chunk.getBlockState(p).is(Blocks.END_PORTAL_FRAME)) {
                        BlockPos spot = standNear(level, p.immutable());
                        if (spot != null) return spot;
                    }
                }
        return null;
    }

    private static BlockPos standNear(ServerLevel level, BlockPos f) {
        Direction[] dirs = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};
        // Same-level spots are tried first, then one and two below, then one above; each level
        // tries 1 to 3 blocks out in the four horizontal directions. A spot needs two air blocks
        // over a non-air, fluid-free block.
        for (int dy : new int[]{0, -1, -2, 1})
            for (int k = 1; k <= 3; k++)
                for (Direction d : dirs) {
                    BlockPos q = f.relative(d, k).above(dy);
                    if (level.getBlockState(q).isAir() && level.getBlockState(q.above()).isAir()
                            && !level.getBlockState(q.below()).isAir()
                            && level.getBlockState(q.below()).getFluidState().isEmpty()
                            && level.getBlockState(q).getFluidState().isEmpty()) return q;
                }
        return null;
    }
}
