// Stand-in for Minecraft's ChunkResult (net.minecraft.server.level): a loaded chunk or why there is none.
package net.minecraft.server.level;

public final class ChunkResult<T> {
    private final T value;
    private final String error;

    private ChunkResult(T value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <T> ChunkResult<T> of(T value) {
        return new ChunkResult<>(value, null);
    }

    public static <T> ChunkResult<T> error(String error) {
        return new ChunkResult<>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T orElse(T other) {
        return isSuccess() ? value : other;
    }
}
