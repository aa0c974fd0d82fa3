/*
 * Draws a two-tab trade screen above a 36-slot inventory. The buy tab sends TradeBuyC2S with an
 * offer index, and the sell tab sends TradeSellC2S with an inventory slot. The active tab is kept
 * in menu.tab, and scroll is kept here. Its unit differs by tab: card rows of three on buy, list
 * rows on sell, which is why it resets on a tab switch. The tab, card and row helpers are shared
 * by clicks and drawing, so hit zones match the drawn shapes. The sellable list is rebuilt on
 * every use, so after a sale the rows shift to the remaining slots.
 */
package ru.elvivel.client.trade;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.elvivel.ElviVel;
import ru.elvivel.network.TradeBuyC2S;
import ru.elvivel.network.TradeSellC2S;
import ru.elvivel.trade.TradePrices;
import ru.elvivel.trade.ZoneTradeMenu;

/**
 * Игровой экран обмена. Два таба:
 * КУПИТЬ — сетка-карточки «товар за деньги»;
 * ПРОДАТЬ — список артефактов/частей с ценой, клик продаёт.
 */
public class ZoneTradeScreen extends AbstractContainerScreen<ZoneTradeMenu> {

    private static final int PANEL = 0xF02A2C26;
    private static final int CARD = 0xC03A3D36;
    private static final int CARD_HOVER = 0xD04A4D42;
    private static final int EDGE = 0xFF5A5C52;
    private static final int AMBER = 0xFFE0A030;
    private static final int TEXT = 0xFFE8D8B0;
    private static final int DIM = 0xFF9A9684;
    private static final int BAD = 0xFFC05040;

    private static final int TAB_Y = 4, TAB_H = 16, TAB_W = 76;
    private static final int LIST_Y = 24, LIST_H = 114;

    private int scroll;

    public ZoneTradeScreen(ZoneTradeMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 300;
        this.imageHeight = 244;
        this.inventoryLabelY = 1000; // стандартную подпись инвентаря прячем
    }

    /** Хит-зона. */
    private record Rect(int x, int y, int w, int h) {
        boolean inside(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    // --- геометрия (согласована с render) ---
    private Rect tab(int which) {
        // Tab 0 starts at leftPos + 6 and tab 1 at leftPos + 86, matching the label positions in
        // renderLabels.
        return new Rect(leftPos + 6 + which * (TAB_W + 4), topPos + TAB_Y, TAB_W, TAB_H);
    }

    /** 3 колонки карточек во вкладке «Купить» (по 9 видимых за экран). */
    private Rect card(int i) {
        // i runs 0 to 8 across the visible page. For example, i = 4 gives column 1, row 1, at
        // offset (102, 62). Three 38 px rows fill the 114 px list.
        int col = i % 3, row = i / 3;
        return new Rect(leftPos + 6 + col * 96, topPos + LIST_Y + row * 38, 92, 34);
    }

    private Rect row(int i) {
        // Rows are 21 px tall with a 2 px gap, so five rows fit in the list area.
        return new Rect(leftPos + 6, topPos + LIST_Y + i * 23, imageWidth - 12, 21);
    }

    /** Слоты инвентаря с предметами, у которых есть цена продажи; порядок = слоты. */
    private List<int[]> sellables() {
        List<int[]> out = new ArrayList<>();
        for (int i = 0; i < 36; i++) {
            ItemStack s = menu.inventory.getItem(i);
            if (TradePrices.priceOf(s) > 0) out.add(new int[]{i});
        }
        return out;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (button == 0) {
            for (int t = 0; t < 2; t++) {
                // Switching tabs resets scroll because a buy scroll step and a sell scroll step
                // mean different things.
                if (tab(t).inside(mx, my)) { menu.tab = t; scroll = 0; return true; }
            }
            if (menu.tab == 0) {
                MerchantOffers offers = menu.getOffers();
                // Each scroll step moves one row of three cards, so page is the first offer index
                // shown.
                int page = scroll * 3;
                for (int i = 0; i < 9 && page + i < offers.size(); i++) {
                    if (card(i).inside(mx, my)) {
                        // The absolute offer index is sent, not the index on the visible page.
                        PacketDistributor.sendToServer(new TradeBuyC2S(page + i));
                        return true;
                    }
                }
            } else {
                List<int[]> list = sellables();
                for (int i = 0; i < 5 && scroll + i < list.size(); i++) {
                    if (row(i).inside(mx, my)) {
                        // The inventory slot is sent, not the position in the list.
                        PacketDistributor.sendToServer(new TradeSellC2S(list.get(scroll + i)[0]));
                        return true;
                    }
                }
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // Buy rows are rounded up: 10 offers give (10 + 2) / 3 = 4 rows, and with 3 visible the
        // max is 1. For sell, 7 items with 5 visible give max 2.
        int max = menu.tab == 0 ? Math.max(0, (menu.getOffers().size() + 2) / 3 - 3)
                : Math.max(0, sellables().size() - 5);
        // Scrolling up lowers scroll. The value is clamped, then truncated toward zero.
        scroll = (int) Math.max(0, Math.min(max, scroll - dy));
        return true;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        RenderSystem.enableBlend();
        panel(g, leftPos, topPos, imageWidth, imageHeight);

        // табы
        for (int t = 0; t < 2; t++) {
            Rect r = tab(t);
            boolean sel = menu.tab == t;
            // The selected tab gets a lighter fill and an amber top line. The other tab keeps an
            // edge-coloured top.
            g.fill(r.x, r.y, r.x + r.w, r.y + r.h, sel ? 0xE04A4D42 : 0xC02E302A);
            g.fill(r.x, r.y, r.x + r.w, r.y + 1, sel ? AMBER : EDGE);
            outline(g, r.x, r.y, r.w, r.h, EDGE);
        }

        // These are slot backgrounds only, a 3 by 9 backpack grid and a 1 by 9 hotbar on an 18 px
        // pitch. The items come from the container's own slots.
        cell(g, leftPos + 8, topPos + 150, 3, 9); // рюкзак
        cell(g, leftPos + 8, topPos + 216, 1, 9); // хотбар

        if (menu.tab == 0) renderBuy(g, mouseX, mouseY);
        else renderSell(g, mouseX, mouseY);
    }

    private void cell(GuiGraphics g, int sx, int sy, int rows, int cols) {
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < cols; c++) {
                int cx = sx + c * 18, cy = sy + r * 18;
                // A dark top and left edge with light bottom and right edges gives each 16 px cell
                // a sunken look, the reverse of the panel bevel.
                g.fill(cx, cy, cx + 16, cy + 16, 0xFF14150F);
                g.fill(cx, cy, cx + 16, cy + 1, 0xFF050505);
                g.fill(cx, cy, cx + 1, cy + 16, 0xFF050505);
                g.fill(cx, cy + 15, cx + 16, cy + 16, 0x40FFFFFF);
                g.fill(cx + 15, cy, cx + 16, cy + 16, 0x30FFFFFF);
            }
    }

    // --- таб КУПИТЬ: сетка карточек ---
    private void renderBuy(GuiGraphics g, int mouseX, int mouseY) {
        MerchantOffers offers = menu.getOffers();
        int page = scroll * 3;
        for (int i = 0; i < 9 && page + i < offers.size(); i++) {
            Rect r = card(i);
            MerchantOffer offer = offers.get(page + i);
            boolean hover = r.inside(mouseX, mouseY);
            // An offer is exhausted when its uses reach the limit. It is then drawn with a darker
            // outline and dim name.
            boolean used = offer.getUses() >= offer.getMaxUses();
            g.fill(r.x, r.y, r.x + r.w, r.y + r.h, hover ? CARD_HOVER : CARD);
            outline(g, r.x, r.y, r.w, r.h, used ? 0xFF40382C : EDGE);

            // The cost is drawn from the item's default stack with the required count set, so the
            // decoration shows how many are needed.
            ItemStack cost = offer.getItemCostA().item().value().getDefaultInstance();
            cost.setCount(offer.getItemCostA().count());
            ItemStack result = offer.getResult();
            g.renderItem(cost, r.x + 4, r.y + 8);
            g.renderItem(result, r.x + 54, r.y + 8);
            g.renderItemDecorations(font, cost, r.x + 4, r.y + 8, null);
            g.renderItemDecorations(font, result, r.x + 54, r.y + 8, null);

            // название товара и стрелка
            int nameCol = used ? DIM : (canAfford(offer) ? TEXT : BAD);
            g.drawString(font, result.getHoverName(), r.x + 4, r.y + 2, nameCol, false);
            g.drawString(font, "»", r.x + 38, r.y + 15, DIM, false);
            // остаток лимита
            String left = (offer.getMaxUses() - offer.getUses()) + "×";
            g.drawString(font, left, r.x + r.w - 12, r.y + 24, DIM, false);
        }
        if (offers.isEmpty()) {
            g.drawString(font, Component.literal("Товар кончился"), xCenter(), topPos + LIST_Y + 50, DIM, false);
        }
    }

    // --- таб ПРОДАТЬ: список предметов с ценой ---
    private void renderSell(GuiGraphics g, int mouseX, int mouseY) {
        List<int[]> list = sellables();
        for (int i = 0; i < 5 && scroll + i < list.size(); i++) {
            Rect r = row(i);
            ItemStack stack = menu.inventory.getItem(list.get(scroll + i)[0]);
            // The shown price is for the whole stack. For example, 15 per item with 4 items gives
            // 60.
            int price = TradePrices.priceOf(stack) * stack.getCount();
            boolean hover = r.inside(mouseX, mouseY);
            g.fill(r.x, r.y, r.x + r.w, r.y + r.h, hover ? CARD_HOVER : CARD);
            outline(g, r.x, r.y, r.w, r.h, EDGE);
            g.renderItem(stack, r.x + 2, r.y + 3);
            g.renderItemDecorations(font, stack, r.x + 2, r.y + 3, null);
            g.drawString(font, stack.getHoverName(), r.x + 20, r.y + 3, TEXT, false);
            // The count and unit price line appears only for stacks larger than one.
            String per = stack.getCount() > 1 ? "×" + stack.getCount() + "  (" + TradePrices.priceOf(stack) + " за шт.)" : "";
            g.drawString(font, per, r.x + 20, r.y + 12, DIM, false);
            g.renderItem(new ItemStack(ElviVel.MONEY.get()), r.x + r.w - 40, r.y + 3);
            g.drawString(font, Integer.toString(price), r.x + r.w - 22, r.y + 7, AMBER, false);
            // The item tooltip is drawn inside the background pass for the hovered row.
            if (hover) g.renderTooltip(font, stack, mouseX, mouseY);
        }
        if (list.isEmpty()) {
            g.drawString(font, Component.literal("Нечего продать"), xCenter(), topPos + LIST_Y + 50, DIM, false);
        }
        g.drawString(font, Component.literal("Торгует: артефакты и части мутантов"), leftPos + 8, topPos + imageHeight - 10, DIM, false);
    }

    private int xCenter() {
        // Places the empty-list message at leftPos + 120, which is left of centre by half of 60.
        return leftPos + (imageWidth - 60) / 2;
    }

    /**
     * Sums matching items across all 36 slots. Only cost A is checked. For example, stacks of 10
     * and 5 cover a cost of 12.
     */
    private boolean canAfford(MerchantOffer offer) {
        ItemCost cost = offer.getItemCostA();
        int have = 0;
        for (int i = 0; i < 36; i++) {
            ItemStack s = menu.inventory.getItem(i);
            if (s.is(cost.item())) have += s.getCount();
        }
        return have >= cost.count();
    }

    private void panel(GuiGraphics g, int x, int y, int w, int h) {
        // Uses the same black frame and raised bevel as the quest board panel.
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF050505);
        g.fill(x, y, x + w, y + h, PANEL);
        g.fill(x, y, x + w, y + 1, 0x50FFFFFF);
        g.fill(x, y, x + 1, y + h, 0x30FFFFFF);
        g.fill(x + w - 1, y, x + w, y + h, 0x60000000);
        g.fill(x, y + h - 1, x + w, y + h, 0x80000000);
    }

    private void outline(GuiGraphics g, int x, int y, int w, int h, int col) {
        g.fill(x, y, x + w, y + 1, col);
        g.fill(x, y + h - 1, x + w, y + h, col);
        g.fill(x, y, x + 1, y + h, col);
        g.fill(x + w - 1, y, x + w, y + h, col);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Coordinates are relative to the panel. Tab labels at x 12 and 92 sit 6 px inside the
        // tabs at 6 and 86.
        g.drawString(font, Component.literal("Торговля"), imageWidth - 64, 9, TEXT, false);
        // подписи табов
        g.drawString(font, Component.literal("Купить"), 12, 9, menu.tab == 0 ? AMBER : DIM, false);
        g.drawString(font, Component.literal("Продать"), 92, 9, menu.tab == 1 ? AMBER : DIM, false);
        // Grid captions sit 10 px above the slot grids drawn at 150 and 216.
        g.drawString(font, Component.literal("Рюкзак"), 8, 140, DIM, false);
        g.drawString(font, Component.literal("Горячий пояс"), 8, 206, DIM, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Tooltips are drawn after super.render so they stay above the items and slots.
        renderTooltip(g, mouseX, mouseY);
    }
}
