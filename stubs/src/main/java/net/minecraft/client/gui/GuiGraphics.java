// Stand-in for the game's class net.minecraft.client.gui.GuiGraphics: draws nothing, records every string, fill and texture drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.joml.Vector3f;

public class GuiGraphics {
    /** A string as drawn: text, screen position (after the pose transform) and ARGB colour. */
    public record DrawnText(String text, int x, int y, int color) {
    }

    /** A texture as drawn: its place and size on screen (after the pose transform) and the colour set by setColor (r, g, b, a). */
    public record Blit(ResourceLocation texture, int x, int y, int width, int height, float[] color) {
    }

    /** A filled rectangle as drawn: its corners on screen (after the pose transform) and ARGB colour. */
    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    /** Host-readable: every rectangle filled through this object, in order. */
    public final List<Fill> fills = new ArrayList<>();
    /** Host-readable: every string drawn through this object, in order. */
    public final List<DrawnText> texts = new ArrayList<>();
    /** Host-readable: every texture drawn through this object, in order. */
    public final List<Blit> blits = new ArrayList<>();
    private float[] color = {1f, 1f, 1f, 1f};

    private final int guiWidth;
    private final int guiHeight;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    static String textOf(FormattedCharSequence seq) {
        return seq == null ? "" : seq.toString();
    }

    private void record(String text, int x, int y, int color) {
        Vector3f p = pose.last().pose().transformPosition(x, y, 0f, new Vector3f());
        texts.add(new DrawnText(text, Math.round(p.x), Math.round(p.y), color));
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector3f a = pose.last().pose().transformPosition(x1, y1, 0f, new Vector3f());
        Vector3f b = pose.last().pose().transformPosition(x2, y2, 0f, new Vector3f());
        fills.add(new Fill(Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y), color));
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
    }

    public void setColor(float r, float g, float b, float a) {
        color = new float[]{r, g, b, a};
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
        Vector3f a = pose.last().pose().transformPosition(x, y, 0f, new Vector3f());
        Vector3f b = pose.last().pose().transformPosition(x + width, y + height, 0f, new Vector3f());
        blits.add(new Blit(texture, Math.round(a.x), Math.round(a.y), Math.round(b.x - a.x), Math.round(b.y - a.y), color));
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        blit(texture, x, y, width, height, u, v, width, height, textureWidth, textureHeight);
    }

    public void renderItem(ItemStack stack, int x, int y) {
    }

    /** Draws the count (or the given text) like the game: only when it is not a single item. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, String text) {
        if (stack == null || stack.isEmpty()) return;
        String s = text != null ? text : stack.getCount() != 1 ? String.valueOf(stack.getCount()) : null;
        if (s != null) record(s, x + 17 - font.width(s), y + 9, 0xFFFFFFFF);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return x;
        record(text, x, y, color);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, textOf(text), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        drawString(font, text, mouseX + 12, mouseY - 12, 0xFFFFFFFF, true);
    }

    /** The stack's tooltip lines (hover name, item lines, ItemTooltipEvent). */
    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        renderComponentTooltip(font, stack.getTooltipLines(Item.TooltipContext.EMPTY, Minecraft.getInstance().player,
                TooltipFlag.NORMAL), mouseX, mouseY);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        int y = mouseY - 12;
        for (Component line : lines) {
            drawString(font, line, mouseX + 12, y, 0xFFFFFFFF, true);
            y += 10;
        }
    }
}
