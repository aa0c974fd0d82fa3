/*
 * Shows the quests of the menu's faction as a scrollable column of cards, each with title,
 * progress bar, reward and an action button that sends QuestActionC2S. The quest list is fixed
 * when the screen opens, while state and progress are looked up in ClientQuests on every frame and
 * every click. The card, button and visible helpers are shared by clicking, drawing and tooltips,
 * so hit zones always match what is drawn. Scroll counts whole cards and picks which quest fills
 * each visible slot: slot i shows quest scroll + i.
 */
package ru.elvivel.client.quest;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.elvivel.network.QuestActionC2S;
import ru.elvivel.quest.QuestBoardMenu;
import ru.elvivel.quest.Quests;

/** Доска объявлений: карточки заданий, прогресс и кнопка «Взять/Сдать». */
public class QuestBoardScreen extends AbstractContainerScreen<QuestBoardMenu> {

    private static final int PANEL = 0xF02A2C26;
    private static final int CARD = 0xC03A3D36;
    private static final int CARD_HOVER = 0xD04A4D42;
    private static final int EDGE = 0xFF5A5C52;
    private static final int AMBER = 0xFFE0A030;
    private static final int TEXT = 0xFFE8D8B0;
    private static final int DIM = 0xFF9A9684;
    private static final int GREEN = 0xFF70C060;

    private static final int LIST_Y = 22;
    private static final int ROW_H = 40;

    private final List<Quests.Quest> quests;
    private int scroll;

    public QuestBoardScreen(QuestBoardMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 300;
        this.imageHeight = 210;
        // Moving the inventory label to y 1000 pushes it off the panel.
        this.inventoryLabelY = 1000;
        // Read once per opening; the cards are indexed into this list.
        quests = Quests.forFaction(menu.faction);
    }

    private record Rect(int x, int y, int w, int h) {
        boolean inside(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    private Rect card(int i) {
        // i is the visible slot, not the quest index. Cards are 40 px tall with 4 px gaps, so slot
        // 2 starts at topPos + 22 + 88.
        return new Rect(leftPos + 6, topPos + LIST_Y + i * (ROW_H + 4), imageWidth - 12, ROW_H);
    }

    /** Кнопка действия внутри карточки. */
    private Rect button(int i) {
        Rect c = card(i);
        // The button is 70 by 12, placed 4 px from the card's right edge with its bottom 2 px
        // above the card's bottom.
        return new Rect(c.x + c.w - 74, c.y + ROW_H - 14, 70, 12);
    }

    private int visible() {
        // With a height of 210 this gives (210 - 22 - 6) / 44 = 4 cards on screen.
        return (imageHeight - LIST_Y - 6) / (ROW_H + 4);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (button == 0) {
            // The loop stops at the visible count or at the end of the list, whichever comes
            // first.
            for (int i = 0; i < visible() && scroll + i < quests.size(); i++) {
                if (button(i).inside(mx, my)) {
                    Quests.Quest q = quests.get(scroll + i);
                    int state = ClientQuests.stateOf(q.id());
                    // State 0 sends action 0 (take), and state 1 or 2 sends action 1 (hand in) for
                    // any quest kind. The kind only affects the label drawn in renderBg. Any other
                    // state sends nothing, but the click is still consumed.
                    if (state == 0) {
                        PacketDistributor.sendToServer(new QuestActionC2S(q.id(), 0));
                    } else if (state == 1 || state == 2) {
                        PacketDistributor.sendToServer(new QuestActionC2S(q.id(), 1));
                    }
                    return true;
                }
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // The last scroll position shows the final quests at the bottom. For example, 6 quests
        // with 4 visible give max 2.
        int max = Math.max(0, quests.size() - visible());
        // Scrolling up gives positive dy and lowers scroll. The value is clamped before
        // truncation, so dy 0.5 from scroll 2 gives 1.5, which becomes 1.
        scroll = (int) Math.max(0, Math.min(max, scroll - dy));
        return true;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        RenderSystem.enableBlend();
        // A black 1 px frame, the panel fill, and then light top and left edges with dark right
        // and bottom edges give a raised bevel.
        g.fill(x - 1, y - 1, x + imageWidth + 1, y + imageHeight + 1, 0xFF050505);
        g.fill(x, y, x + imageWidth, y + imageHeight, PANEL);
        g.fill(x, y, x + imageWidth, y + 1, 0x50FFFFFF);
        g.fill(x, y, x + 1, y + imageHeight, 0x30FFFFFF);
        g.fill(x + imageWidth - 1, y, x + imageWidth, y + imageHeight, 0x60000000);
        g.fill(x, y + imageHeight - 1, x + imageWidth, y + imageHeight, 0x80000000);

        for (int i = 0; i < visible() && scroll + i < quests.size(); i++) {
            Quests.Quest q = quests.get(scroll + i);
            Rect c = card(i);
            int state = ClientQuests.stateOf(q.id());
            int progress = ClientQuests.progressOf(q.id());
            // Collect quests can be handed in at state 1, other kinds only at state 2. State 0
            // means the quest can still be taken.
            boolean collect = q.kind() == Quests.Kind.COLLECT_ARTIFACT || q.kind() == Quests.Kind.COLLECT_PART;
            boolean canTake = state == 0;
            boolean canHandIn = (collect && state == 1) || (!collect && state == 2);
            boolean hover = card(i).inside(mouseX, mouseY);

            // карточка
            g.fill(c.x, c.y, c.x + c.w, c.y + c.h, hover ? CARD_HOVER : CARD);
            outline(g, c.x, c.y, c.w, c.h, EDGE);

            // заголовок
            g.drawString(font, q.title(), c.x + 6, c.y + 4, state == 3 ? DIM : TEXT, false);
            String kind = switch (q.kind()) {
                case KILL_MUTANT -> "убить мутантов";
                case KILL_FACTION -> "убить: " + q.target();
                case COLLECT_ARTIFACT -> "сдать артефакты";
                case COLLECT_PART -> "сдать части мутантов";
            };
            // Progress is clamped to the goal, so overshooting shows 10/10, not 12/10.
            g.drawString(font, kind + "  " + Math.min(progress, q.count()) + "/" + q.count(), c.x + 6, c.y + 15, DIM, false);

            // полоса прогресса
            int px = c.x + 6, py = c.y + 26, pw = 140, ph = 4;
            g.fill(px, py, px + pw, py + ph, 0xFF20221C);
            // The bar width is 140 times the clamped share. For example, 3 of 10 gives 42 px.
            int fill = (int) (pw * (double) Math.min(progress, q.count()) / q.count());
            g.fill(px, py, px + fill, py + ph, state == 3 ? DIM : AMBER);

            // награда (текст)
            g.drawString(font, "+" + q.goodwill() + " реп.", c.x + 152, c.y + 25, DIM, false);

            // кнопка действия
            Rect b = button(i);
            // Priority runs finished, then ready to hand in, then takeable, then in progress. The
            // same order picks the label and text colour below.
            int col = state == 3 ? 0xFF40382C : canHandIn ? 0x30804000 : canTake ? 0x30605000 : 0x30303030;
            g.fill(b.x, b.y, b.x + b.w, b.y + b.h, col);
            outline(g, b.x, b.y, b.w, b.h, EDGE);
            String label = state == 3 ? "Выполнен" : canHandIn ? "Сдать" : (state == 0 ? "Взять" : "В работе");
            // The label is centred by its measured width inside the 70 px button.
            int lw = font.width(label);
            g.drawString(font, label, b.x + (b.w - lw) / 2, b.y + 2,
                    state == 3 ? DIM : (canHandIn || canTake) ? GREEN : AMBER, false);
        }

        if (quests.isEmpty()) {
            // Drawn only when the faction has no quests at all.
            g.drawString(font, Component.literal("Доска пуста"), leftPos + 120, topPos + 90, DIM, false);
        }
    }

    /**
     * Draws four 1 px strips inside the rectangle, so the outline does not grow its size.
     */
    private void outline(GuiGraphics g, int x, int y, int w, int h, int col) {
        g.fill(x, y, x + w, y + 1, col);
        g.fill(x, y + h - 1, x + w, y + h, col);
        g.fill(x, y, x + 1, y + h, col);
        g.fill(x + w - 1, y, x + w, y + h, col);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Coordinates here are relative to the panel's top-left corner.
        g.drawString(font, Component.literal("Щиток объявлений"), 8, 8, AMBER, false);
        g.drawString(font, Component.literal("Реп."), imageWidth - 90, 8, DIM, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Tooltips are drawn after super.render so they appear above the cards and slots.
        renderTooltip(g, mouseX, mouseY);
    }

    @Override
    protected void renderTooltip(GuiGraphics g, int mouseX, int mouseY) {
        // A hovered card shows its description and money and reputation reward. The early return
        // keeps the default slot tooltip from also drawing.
        for (int i = 0; i < visible() && scroll + i < quests.size(); i++) {
            if (card(i).inside(mouseX, mouseY)) {
                Quests.Quest q = quests.get(scroll + i);
                List<Component> lines = new ArrayList<>();
                lines.add(Component.literal(q.desc()));
                lines.add(Component.literal("Награда: " + q.money() + " руб., репутация +" + q.goodwill())
                        .withStyle(ChatFormatting.GOLD));
                g.renderComponentTooltip(font, lines, mouseX, mouseY);
                return;
            }
        }
        super.renderTooltip(g, mouseX, mouseY);
    }
}
