package ru.elvivel.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Кнопка меню: вместо серого прямоугольника — тёмная пластина с янтарной гранью слева и подсветкой при наведении.
 * Текст 1.5x.
 */
public class ZoneMenuButton extends Button {

    /** 0..1, плавно следует за наведением. */
    private float hover;

    public ZoneMenuButton(int x, int y, int width, Component message, Button.OnPress onPress) {
        // Height is fixed at 20, which the text centering below depends on.
        super(x, y, width, 20, message, onPress, DEFAULT_NARRATION);
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;

        int x = getX();
        int y = getY();
        int w = getWidth();
        int h = getHeight();

        boolean hot = isHoveredOrFocused() && active;
        // Eases 25% toward the target each frame, so the animation speed follows frame rate.
        hover += (((hot ? 1f : 0f) - hover) * 0.25f);

        // пластина: градиент, гаснущий вправо
        if (hover > 0.02f) {
            for (int i = 0; i < w; i += 2) {
                float t = (float) i / w;
                // Alpha is 160·hover·(1−t)^1.5. At full hover, mid-button gets about 56.
                int a = (int) (160 * hover * Math.pow(1f - t, 1.5));
                // Alpha goes into the top byte, RGB into the low 24 bits.
                g.fill(x + i, y, x + i + 2, y + h, (a << 24) | 0x5a3e0c);
            }
            // янтарная грань у левой кромки и полоса снизу
            int ah = (int) (255 * hover);
            g.fill(x, y + 2, x + 3, y + h - 2, (ah << 24) | 0xe0a030);
            // The bottom stripe grows in width with hover.
            g.fill(x, y + h - 1, x + (int) (w * hover), y + h, ((int) (128 * hover) << 24) | 0xe0a030);
        }

        // текст, увеличенный
        String text = getMessage().getString().toUpperCase();
        // Disabled colour wins even when hovered.
        int color = !active ? 0xff4a4c44 : (hot ? 0xffffd27a : 0xffc9c9b4);

        // Push/pop keeps the scale from leaking into later drawing.
        g.pose().pushPose();
        float scale = 1.5f;
        float tx = x + 12 + 6 * hover;   // при наведении текст сдвигается вправо
        // Scaled text is about 12 px tall. With h=20 this centres it at y+5.
        float ty = y + (h - 12) / 2f + 1;
        g.pose().translate(tx, ty, 0);
        g.pose().scale(scale, scale, 1f);
        g.drawString(font, text, 0, 0, color, true);
        g.pose().popPose();
    }
}
