// Stand-in for AE2's AEBaseScreen: a styled menu screen with a left toolbar, style-placed texts, widgets and slots.
package appeng.client.gui;

import appeng.api.client.AEKeyRendering;
import appeng.api.stacks.GenericStack;
import appeng.client.gui.style.ScreenStyle;
import appeng.menu.AEBaseMenu;
import appeng.menu.SlotSemantic;
import appeng.menu.slot.FakeSlot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import standin.DrawLog;

public abstract class AEBaseScreen<T extends AEBaseMenu> extends AbstractContainerScreen<T> {
    protected final WidgetContainer widgets;
    private final ScreenStyle style;
    private final List<Button> leftToolbar = new ArrayList<>();
    private final Map<String, Component> textContent = new LinkedHashMap<>();

    public AEBaseScreen(T menu, Inventory playerInventory, Component title, ScreenStyle style) {
        super(menu, playerInventory, title);
        this.style = style;
        this.widgets = new WidgetContainer(style);
    }

    public List<Button> getLeftToolbar() { return leftToolbar; }

    @Override
    protected void init() {
        super.init();
        for (Map.Entry<SlotSemantic, List<Slot>> e : menu.semanticSlots().entrySet()) {
            ScreenStyle.Position pos = style.getSlots().get(e.getKey().id());
            if (pos == null) throw new IllegalStateException("Screen style has no position for slots " + e.getKey().id());
            List<Slot> slots = e.getValue();
            for (int i = 0; i < slots.size(); i++) {
                slots.get(i).x = pos.left() + (i % 9) * 18;
                slots.get(i).y = pos.y(imageHeight) + (i / 9) * 18;
            }
        }
        widgets.layout(imageHeight);
        for (int i = 0; i < leftToolbar.size(); i++) {
            Button b = leftToolbar.get(i);
            b.setX(leftPos - 18);
            b.setY(topPos + 8 + i * 20);
            addRenderableWidget(b);
        }
    }

    protected void addToLeftToolbar(Button button) { leftToolbar.add(button); }

    protected void setTextContent(String id, Component content) {
        if (!style.getText().containsKey(id)) throw new IllegalStateException("Screen style has no text '" + id + "'");
        textContent.put(id, content);
    }

    protected void updateBeforeRender() {}

    /**
     * Empty in this stub; in AE2 this draws the style's background at the given offsets.
     */
    public void drawBG(GuiGraphics graphics, int offsetX, int offsetY, int mouseX, int mouseY, float partialTicks) {}

    public void drawFG(GuiGraphics graphics, int offsetX, int offsetY, int mouseX, int mouseY) {}

    /**
     * Only records the lines in the draw log in this stub; AE2 draws an actual tooltip there.
     */
    public void drawTooltip(GuiGraphics graphics, int x, int y, List<Component> lines) {
        List<String> text = lines.stream().map(Component::getString).toList();
        DrawLog.add("tooltip " + String.join(" | ", text) + " at " + graphics.at(x, y));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        updateBeforeRender();
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        drawBG(graphics, leftPos, topPos, mouseX, mouseY, partialTick);
        for (Slot slot : menu.slots) {
            if (slot instanceof FakeSlot fake) {
                GenericStack s = fake.getDisplayStack();
                if (s != null) AEKeyRendering.drawInGui(minecraft, graphics, leftPos + slot.x, topPos + slot.y, s.what());
            } else if (!slot.getItem().isEmpty()) {
                DrawLog.add("item " + slot.getItem() + " at " + graphics.at(leftPos + slot.x, topPos + slot.y));
            }
        }
        widgets.draw(graphics, leftPos, topPos);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        textContent.forEach((id, text) -> {
            ScreenStyle.Position pos = style.getText().get(id);
            graphics.drawString(font, text, pos.left(), pos.y(imageHeight), 0xFF404040, false);
        });
        drawFG(graphics, leftPos, topPos, mouseX, mouseY);
    }

    /** A click on a ghost slot puts the carried stack's key there. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        for (Slot slot : menu.slots) {
            if (slot instanceof FakeSlot fake && mouseX >= leftPos + slot.x && mouseX < leftPos + slot.x + 16
                    && mouseY >= topPos + slot.y && mouseY < topPos + slot.y + 16) {
                fake.set(menu.getCarried());
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return widgets.onMouseWheel(scrollY);
    }
}
