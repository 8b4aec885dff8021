// Stand-in for Blaze3D's RenderSystem: keeps the render state the program sets.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

public final class RenderSystem {
    private static ShaderInstance shader;
    private static boolean blend;
    private static boolean cull = true;

    private RenderSystem() {}

    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }
    public static ShaderInstance shader() { return shader; }
    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void defaultBlendFunc() {}
    public static void enableCull() { cull = true; }
    public static void disableCull() { cull = false; }
    public static boolean isBlendEnabled() { return blend; }
    public static boolean isCullEnabled() { return cull; }
}
