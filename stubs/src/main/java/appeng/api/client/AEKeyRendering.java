// Stand-in for AE2's AEKeyRendering: draws a key's icon in a GUI (the stand-in records it).
package appeng.api.client;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import standin.DrawLog;

public final class AEKeyRendering {
    private AEKeyRendering() {}

    /** The renderer of a key type; items and fluids both have one. */
    public static Object get(AEKeyType type) {
        return type == AEKeyType.items() || type == AEKeyType.fluids() ? type : null;
    }

    public static void drawInGui(Minecraft minecraft, GuiGraphics graphics, int x, int y, AEKey what) {
        DrawLog.add("icon " + what.getId() + " at " + graphics.at(x, y));
    }
}
