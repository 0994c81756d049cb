// Stand-in for Minecraft's Resource (intermediary class_3298), for building and running the mod outside the game.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class class_3298 {
    private final String packId;
    private final Path file;

    public class_3298(String packId, Path file) {
        this.packId = packId;
        this.file = file;
    }

    public InputStream method_14482() throws IOException { return Files.newInputStream(file); }

    public BufferedReader method_43039() throws IOException { return Files.newBufferedReader(file, StandardCharsets.UTF_8); }

    public String method_14480() { return packId; }
}
