/*
 * Draws the client's quests for one selected group as square nodes on a pannable, zoomable canvas,
 * with elbow lines from each dependency to the quest that depends on it, group tabs above, and a
 * search box and detail panel on the right. render builds a pose transform of panel centre, zoom
 * and scroll, and clips to the panel. screenToCanvasX/Y invert that transform so hit tests line up
 * with what is drawn. Each render recomputes hoveredQuest, and mouseClicked then acts on that
 * quest from the last frame. In edit mode, which only Creative players can enter, nodes can be
 * dragged, linked, deleted or added; each change is applied to the client QuestManager first and
 * then sent to the server as serialized quest JSON or a delete request.
 */
package com.dalvalio.client.screen;

import com.dalvalio.data.Quest;
import com.dalvalio.manager.QuestManager;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

public class QuestScreen extends Screen {
    /**
     * Tiled in renderMainPanel as 32x32 tiles, darkened with a global shader tint.
     */
    private static final ResourceLocation BACKGROUND_TEXTURE = ResourceLocation.withDefaultNamespace("textures/block/dirt.png");
    
    // View transform
    private float scrollX = 0;
    /**
     * scrollX/scrollY are canvas offsets applied after zoom, so a canvas point p is drawn at
     * centre + zoom * (p - centre + scroll); drag panning, zoom-to-cursor, tab centring and R all
     * change these two values.
     */
    private float scrollY = 0;
    /**
     * Changed in steps of 0.1 per scroll notch, clamped to MIN_ZOOM..MAX_ZOOM, and set back to 1
     * by the R key.
     */
    private float zoom = 1.0f;
    private static final float MIN_ZOOM = 0.5f;
    private static final float MAX_ZOOM = 2.0f;
    
    // Interaction state
    private boolean isDragging = false;
    /**
     * Set by a left click on a node, shown in the detail panel, and used by the Delete key; Escape
     * clears it.
     */
    private Quest selectedQuest = null;
    /**
     * Reset and refilled on every render pass, so between frames it holds the node under the
     * cursor as of the last frame; mouseClicked reads it instead of hit-testing again.
     */
    private Quest hoveredQuest = null;
    
    // Edit mode
    private boolean editMode = false;
    /**
     * While on, left clicks on nodes are used to pick a link source and then its dependent, and
     * they do not select or drag.
     */
    private boolean connectionMode = false;
    /**
     * Null until the first node is picked in connection mode; a yellow line follows the cursor
     * from this node while it is set.
     */
    private Quest connectionSource = null;
    /**
     * Non-null only between a left press on a node in edit mode and the release; mouseDragged
     * swaps it for the manager's current instance after each move.
     */
    private Quest draggingQuest = null;
    /**
     * Canvas distance from the node's top-left corner to the cursor at the moment of the grab, so
     * the node keeps that offset instead of snapping its corner to the cursor.
     */
    private double dragOffsetX, dragOffsetY;
    /**
     * Right-click menu for one quest in edit mode; null whenever no menu is open, and any
     * unhandled click sets it back to null.
     */
    private QuestContextMenu contextMenu = null;
    
    // Detail panel
    private QuestDetailPanel detailPanel;
    /**
     * Width reserved on the right for the detail panel and the search box above it; the canvas
     * width is reduced by this plus the padding and a gap.
     */
    private static final int DETAIL_PANEL_WIDTH = 200;
    /**
     * Its lowercase text dims nodes whose title does not contain it; while it has focus it takes
     * every key except Escape.
     */
    private EditBox searchBox;
    /**
     * Rebuilt in init: "Main" first, then each other group in the order it first appears in the
     * quest list, with no duplicates; renderTabs and the tab hit test in mouseClicked both walk
     * this list in the same order.
     */
    private final java.util.List<String> availableGroups = new java.util.ArrayList<>();
    /**
     * Only quests whose group equals this are drawn, hoverable or linked by lines.
     */
    private String selectedGroup = "Main";
    
    // Node dimensions
    private static final int NODE_SIZE = 26;
    
    // Panel geometry (calculated on init)
    private int panelX, panelY, panelWidth, panelHeight;

    public QuestScreen() {
        super(Component.translatable("screen.dalvalio.quests"));
    }

    @Override
    protected void init() {
        // init runs again on every resize, so the layout, detail panel, search box and group list
        // are all rebuilt from the new size.
        super.init();
        // Calculate layout - leave space for detail panel
        panelX = 20;
        panelY = 40;
        // Side panel: Side padding (20 left + 20 right) + Panel Width + Gap (10)
        panelWidth = this.width - 40 - DETAIL_PANEL_WIDTH - 10;
        // The canvas starts 40 px down to leave room for the title and tabs, and ends 20 px above
        // the bottom; for a 480-wide screen panelWidth = 480 - 40 - 200 - 10 = 230.
        panelHeight = this.height - 60;
        
        // Create detail panel
        detailPanel = new QuestDetailPanel();
        // The detail panel sits 20 px from the right edge and shares the canvas panel's top and
        // height.
        detailPanel.setPosition(this.width - 20 - DETAIL_PANEL_WIDTH, panelY, panelHeight);
        // init creates a new detail panel, so the current selection is passed in again or it would
        // appear empty after a resize.
        if (selectedQuest != null) {
            detailPanel.setQuest(selectedQuest);
        }

        // Search box (Top Right)
        searchBox = new EditBox(this.font, this.width - 20 - DETAIL_PANEL_WIDTH, 20, DETAIL_PANEL_WIDTH, 12, Component.literal("Search"));
        searchBox.setMaxLength(50);
        searchBox.setBordered(true);
        searchBox.setVisible(true);
        // Added as a renderable widget so super.render draws it and the Screen passes clicks and
        // typing to it.
        addRenderableWidget(searchBox);

        // Refresh group list
        java.util.List<Quest> quests = QuestManager.getClient().getQuestList();
        // "Main" is always listed, even when no quest uses it.
        availableGroups.clear();
        availableGroups.add("Main");
        for(Quest q : quests) {
             if(!availableGroups.contains(q.getGroup())) availableGroups.add(q.getGroup());
        }
        // Ensure selected group is valid/default
        if(!availableGroups.contains(selectedGroup)) {
            // Falls back when the selected group no longer exists, for example after the last
            // quest in it was deleted.
            selectedGroup = "Main";
        }

        // Center view on the first quest of the selected group
        quests.stream()
            .filter(q -> q.getGroup().equals(selectedGroup))
            .findFirst()
            .ifPresent(firstQuest -> {
                // Centres the first quest of the group: setting scroll = panelCentre - NODE_SIZE/2
                // - x puts the node centre (x + 13) exactly at the panel centre at any zoom; with
                // panel centre 135 and quest x 100, scrollX = 135 - 13 - 100 = 22.
                scrollX = panelX + panelWidth / 2f - NODE_SIZE / 2f - (float) firstQuest.getX();
                scrollY = panelY + panelHeight / 2f - NODE_SIZE / 2f - (float) firstQuest.getY();
            });
    }

    /**
     * Draw order sets layering: background, panel and tabs, then the clipped canvas of lines,
     * nodes, link line and particles, then overlays, widgets, detail panel, context menu and
     * finally the tooltip on top.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // Background
        renderBackground(graphics, mouseX, mouseY, delta);
        
        // Main quest panel background (stylized)
        renderMainPanel(graphics);
        
        // Tabs
        renderTabs(graphics, mouseX, mouseY);

        // Draw connections and nodes with scissor
        graphics.pose().pushPose();
        // The scissor rectangle is in screen coordinates, so anything drawn in canvas space
        // outside the panel is cut off.
        graphics.enableScissor(panelX, panelY, panelX + panelWidth, panelY + panelHeight);
        
        // The center of the panel (viewport)
        float centerX = panelX + (float) panelWidth / 2;
        // The three pose steps give screen = centre + zoom * (canvas - centre + scroll); with
        // centre 135, zoom 2 and scroll 10, canvas 135 maps to 135 + 2 * 10 = 155.
        float centerY = panelY + (float) panelHeight / 2;
        
        // 1. Move to center
        graphics.pose().translate(centerX, centerY, 0);
        
        // 2. Scale relative to center
        graphics.pose().scale(zoom, zoom, 1.0f);
        
        // 3. Move by scroll pos (inverted) and move back from center
        // We effectively want: translate(scrollX, scrollY) AFTER scaling, but referencing the center
        graphics.pose().translate(-centerX + scrollX, -centerY + scrollY, 0);
        
        // The cursor is converted with the inverse of the pose transform, so hover tests and the
        // link line work in the same canvas units as quest positions.
        float canvasMouseX = screenToCanvasX(mouseX);
        float canvasMouseY = screenToCanvasY(mouseY);
        
        // Cleared before the node pass so it holds only a quest under the cursor this frame; if
        // nodes overlap, the last one in list order wins.
        hoveredQuest = null;
        
        // Draw connections first (behind nodes)
        renderConnections(graphics, canvasMouseX, canvasMouseY);
        
        // Draw quest nodes
        renderQuestNodes(graphics, canvasMouseX, canvasMouseY);
        // Quests clipped outside the panel are not hoverable
        if (mouseX < panelX || mouseX >= panelX + panelWidth || mouseY < panelY || mouseY >= panelY + panelHeight) {
            // Needed because the hover test ignores the scissor: a node drawn off-panel can still
            // sit under the canvas-space cursor.
            hoveredQuest = null;
        }
        
        // Draw connection source cursor line (in edit mode)
        if (connectionMode && connectionSource != null) {
            // The link preview starts at the source node's centre and ends at the cursor; it is
            // drawn after the nodes so it stays on top of them.
            int startX = (int) connectionSource.getX() + NODE_SIZE / 2;
            int startY = (int) connectionSource.getY() + NODE_SIZE / 2;
            drawThickLine(graphics, startX, startY, (int) canvasMouseX, (int) canvasMouseY, 0xFFFFFF00, 2);
        }
        
        // Draw particles (canvas space)
        renderParticles(graphics, delta);

        // The scissor is disabled and the pose popped before the overlays, so those are drawn in
        // plain screen coordinates and are not clipped.
        graphics.disableScissor();
        graphics.pose().popPose();

        // UI Overlays with absolute coordinates
        renderUIOverlays(graphics, mouseX, mouseY);
        // super.render draws the registered widgets, here the search box.
        super.render(graphics, mouseX, mouseY, delta);

        // Detail Panel (outside scissor)
        if (detailPanel != null) {
            detailPanel.render(graphics, mouseX, mouseY);
        }
        
        // Context menu
        if (contextMenu != null && contextMenu.isVisible()) {
            contextMenu.render(graphics, mouseX, mouseY);
        }
        
        // Tooltip for the hovered quest (not while editing or with a context menu open)
        if (hoveredQuest != null && contextMenu == null && !editMode) {
            // The tooltip comes last so it overlays the detail panel and the other UI.
            renderQuestTooltip(graphics, hoveredQuest, mouseX, mouseY);
        }
    }
    
    // Particle System
    private final java.util.List<QuestParticle> particles = new java.util.ArrayList<>();
    
    /**
     * Adds 20 particles at one canvas point, each with vx in [-5, 5), vy in [-10, 0) so the burst
     * starts upward, and a random RGB colour forced opaque by OR-ing in the alpha byte.
     */
    private void spawnConfetti(float x, float y) {
        for (int i = 0; i < 20; i++) {
            particles.add(new QuestParticle(x, y, (float) (Math.random() - 0.5) * 10, (float) (Math.random() - 0.5) * 10 - 5, (int) (Math.random() * 0xFFFFFF) | 0xFF000000));
        }
    }

    /**
     * Dead particles are removed before the update, and each survivor moves one step per rendered
     * frame; the delta argument plays no part, so the burst runs faster at higher frame rates.
     */
    private void renderParticles(GuiGraphics graphics, float delta) {
        // Update and render
        particles.removeIf(QuestParticle::isDead);
        for (QuestParticle p : particles) {
            p.tick();
            p.render(graphics);
        }
    }

    /**
     * A 4x4 canvas-space square that lives 100 ticks, falls under constant gravity and fades out
     * linearly.
     */
    private static class QuestParticle {
        float x, y, vx, vy;
        int color;
        int life = 100;
        
        QuestParticle(float x, float y, float vx, float vy, int color) {
            this.x = x; this.y = y; this.vx = vx; this.vy = vy; this.color = color;
        }
        
        void tick() {
            x += vx; y += vy;
            // With vy starting at -5 the particle rises for 10 ticks before gravity turns it
            // downward.
            vy += 0.5; // Gravity
            life--;
        }
        
        boolean isDead() { return life <= 0; }
        
        void render(GuiGraphics graphics) {
            // Fades alpha linearly with the remaining life: life 100 gives 255, life 50 gives 127,
            // life 1 gives 2.
            int alpha = (life * 255) / 100;
            // Keeps the RGB of the colour and replaces only its alpha byte.
            int colorWithAlpha = (color & 0x00FFFFFF) | (alpha << 24);
            graphics.fill((int)x, (int)y, (int)x + 4, (int)y + 4, colorWithAlpha);
        }
    }
    
    /**
     * Drawn after the pose is popped, so every position here is in screen pixels.
     */
    private void renderUIOverlays(GuiGraphics graphics, int mouseX, int mouseY) {
        // Title
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 6, 0xFFFFFF);
        
        // Zoom indicator
        String zoomText = String.format("Zoom: %.0f%%", zoom * 100);
        // Shows zoom as a percentage rounded to a whole number, for example 1.1 as "Zoom: 110%".
        graphics.drawString(this.font, zoomText, 25, this.height - 15, 0xAAAAAA);
        
        // Indicator lines stack down from y 25 at 12 px each, so connection-mode lines sit under
        // the edit-mode line when both are shown.
        int indicatorY = 25;

        // Edit mode indicator
        if (editMode) {
            // The § codes are Minecraft text formatting codes that set the colour inside the
            // string.
            graphics.drawString(this.font, "§e[EDIT MODE]", 25, indicatorY, 0xFFFF00);
            indicatorY += 12;
            
            // [+ Add Quest] button
            int addBtnX = this.width - 50;
            // This position and size must match the hit test in mouseClicked, or the drawn button
            // and the clickable area drift apart.
            int addBtnY = 25;
            int addBtnSize = 24;
            boolean addHovered = mouseX >= addBtnX && mouseX < addBtnX + addBtnSize
                    && mouseY >= addBtnY && mouseY < addBtnY + addBtnSize;
            
            // Lighter green while the cursor is over the button.
            graphics.fill(addBtnX, addBtnY, addBtnX + addBtnSize, addBtnY + addBtnSize, addHovered ? 0xFF44AA44 : 0xFF228822);
            // Borders
            graphics.fill(addBtnX - 1, addBtnY - 1, addBtnX + addBtnSize + 1, addBtnY, 0xFFFFFFFF); // Top
            graphics.fill(addBtnX - 1, addBtnY + addBtnSize, addBtnX + addBtnSize + 1, addBtnY + addBtnSize + 1, 0xFF555555); // Bottom
            
            graphics.drawCenteredString(this.font, "+", addBtnX + addBtnSize / 2, addBtnY + 8, 0xFFFFFF);
        }
        
        // Connection mode indicator
        if (connectionMode) {
            graphics.drawString(this.font, "§b[CONNECTION MODE]", 25, indicatorY, 0x55FFFF);
            indicatorY += 12;
             if (connectionSource != null) {
                graphics.drawString(this.font, "§7From: " + connectionSource.getTitle(), 25, indicatorY, 0xAAAAAA);
            } else {
                graphics.drawString(this.font, "§7Click source quest...", 25, indicatorY, 0xAAAAAA);
            }
        }
        
        // Help text
        int helpY = this.height - 30;
        if (editMode) {
            graphics.drawString(this.font, "§7[E] Exit Edit | [C] Connect | [Del] Delete | Right-click for menu", 25, helpY, 0x777777);
        } else {
            String help = "§7[R] Reset View | Scroll to zoom";
            // The Edit Mode hint is only offered to Creative players, the same check keyPressed
            // uses before toggling edit mode.
            if (net.minecraft.client.Minecraft.getInstance().player != null && net.minecraft.client.Minecraft.getInstance().player.isCreative()) {
                help += " | [E] Edit Mode";
            }
            graphics.drawString(this.font, help, 25, helpY, 0x777777);
        }
    }

    /**
     * Draws the dark tiled canvas background, a bevelled border, and in edit mode a yellow outline
     * outside that border.
     */
    private void renderMainPanel(GuiGraphics graphics) {
        // Tiled background
        graphics.pose().pushPose();
        // Translating to the panel origin lets the tiles be laid out from (0, 0).
        graphics.pose().translate(panelX, panelY, 0);
        // Rounds up so a partial tile covers the remainder: a 230 px wide panel needs ceil(7.19) =
        // 8 columns.
        int cols = (int) Math.ceil(panelWidth / 32.0);
        int rows = (int) Math.ceil(panelHeight / 32.0);
        // The shader colour is global render state, so it is set back to white after the loop or
        // every later draw would stay darkened.
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(0.25f, 0.25f, 0.25f, 1.0f);
        
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                // Edge tiles use a smaller width or height with the same UV origin and a 32x32
                // texture size, so the texture is cropped rather than squeezed at the panel edge.
                graphics.blit(BACKGROUND_TEXTURE, i * 32, j * 32, 0.0F, 0.0F, Math.min(32, panelWidth - i * 32), Math.min(32, panelHeight - j * 32), 32, 32);
            }
        }
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        graphics.pose().popPose();

        // Border
        graphics.fill(panelX - 1, panelY - 1, panelX + panelWidth + 1, panelY, 0xFFFFFFFF);
        // Light top and left edges with dark bottom and right edges give the panel a raised look;
        // each edge lies 1 px outside the panel.
        graphics.fill(panelX - 1, panelY + panelHeight, panelX + panelWidth + 1, panelY + panelHeight + 1, 0xFF555555);
        graphics.fill(panelX - 1, panelY, panelX, panelY + panelHeight, 0xFFFFFFFF);
        graphics.fill(panelX + panelWidth, panelY, panelX + panelWidth + 1, panelY + panelHeight, 0xFF555555);
        
        // Edit mode glow
        if (editMode) {
            // The yellow edit-mode frame is another 1 px ring just outside the normal border.
            graphics.fill(panelX - 2, panelY - 2, panelX + panelWidth + 2, panelY - 1, 0xFFFFFF00);
            graphics.fill(panelX - 2, panelY + panelHeight + 1, panelX + panelWidth + 2, panelY + panelHeight + 2, 0xFFFFFF00);
            graphics.fill(panelX - 2, panelY - 1, panelX - 1, panelY + panelHeight + 1, 0xFFFFFF00);
            graphics.fill(panelX + panelWidth + 1, panelY - 1, panelX + panelWidth + 2, panelY + panelHeight + 1, 0xFFFFFF00);
        }
    }

    /**
     * For each quest in the selected group, draws a path from each of its dependencies to it,
     * skipping dependencies that are unknown or belong to another group.
     */
    private void renderConnections(GuiGraphics graphics, float mouseX, float mouseY) {
        java.util.List<Quest> quests = QuestManager.getClient().getQuestList();
        QuestManager manager = QuestManager.getClient();
        
        for (Quest quest : quests) {
            // The mouse arguments go unused; only the group filter decides what is drawn.
            if (!quest.getGroup().equals(selectedGroup)) continue;

            // Lines join node centres, which sit half a node past each quest's top-left position.
            int endX = (int) quest.getX() + NODE_SIZE / 2;
            int endY = (int) quest.getY() + NODE_SIZE / 2;
            
            // Child-only handling (children reference parents by ID)
            for (String depId : quest.getDependencies()) {
                // Dependency IDs that the manager cannot find produce no line.
                manager.getQuest(depId).ifPresent(depQuest -> {
                    // This return only skips the current dependency, since it sits inside the
                    // lambda.
                    if (!depQuest.getGroup().equals(selectedGroup)) return;

                    int startX = (int) depQuest.getX() + NODE_SIZE / 2;
                    int startY = (int) depQuest.getY() + NODE_SIZE / 2;
                    
                    int lineColor = 0xFF555555; // Default lighter grey
                    // The line turns green once the current player has completed the dependency,
                    // the parent end of the link.
                    if (manager.hasCompletedQuest(getPlayerUUID(), depQuest.getId())) {
                        lineColor = 0xFF44AA44; // Green if parent is done
                    }
                    
                    drawConnection(graphics, startX, startY, endX, endY, lineColor);
                });
            }
        }
    }

    /**
     * Draws an elbow path of three axis-aligned segments that bends at the midpoint of the longer
     * axis; from (0,0) to (100,20) |dx| wins, so it runs to (50,0), down to (50,20), then on to
     * (100,20).
     */
    private void drawConnection(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        
        if (Math.abs(dx) > Math.abs(dy)) {
            int midX = (x1 + x2) / 2;
            drawThickLine(graphics, x1, y1, midX, y1, color, 2);
            drawThickLine(graphics, midX, y1, midX, y2, color, 2);
            drawThickLine(graphics, midX, y2, x2, y2, color, 2);
        } else {
            int midY = (y1 + y2) / 2;
            drawThickLine(graphics, x1, y1, x1, midY, color, 2);
            drawThickLine(graphics, x1, midY, x2, midY, color, 2);
            drawThickLine(graphics, x2, midY, x2, y2, color, 2);
        }
    }
    
    /**
     * Straight runs become one fill and any other run becomes a square per step; thickness 2 gives
     * halfThick 1, so the band spans x1-1 to x1+2 exclusive, 3 px wide. Equal end points take the
     * vertical branch with zero height and draw nothing.
     */
    private void drawThickLine(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color, int thickness) {
        int halfThick = thickness / 2;
        
        if (x1 == x2) {
            int minY = Math.min(y1, y2);
            int maxY = Math.max(y1, y2);
            graphics.fill(x1 - halfThick, minY, x1 + halfThick + 1, maxY, color);
        } else if (y1 == y2) {
            int minX = Math.min(x1, x2);
            int maxX = Math.max(x1, x2);
            graphics.fill(minX, y1 - halfThick, maxX, y1 + halfThick + 1, color);
        } else {
            // Both axes differ in this branch, so steps is at least 1 and the division below never
            // divides by zero.
            int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
            for (int i = 0; i <= steps; i++) {
                float t = (float) i / steps;
                int px = (int) (x1 + t * (x2 - x1));
                int py = (int) (y1 + t * (y2 - y1));
                graphics.fill(px - halfThick, py - halfThick, px + halfThick + 1, py + halfThick + 1, color);
            }
        }
    }

    /**
     * Draws each node of the selected group and, as a side effect, sets hoveredQuest to the last
     * one under the canvas cursor.
     */
    private void renderQuestNodes(GuiGraphics graphics, float mouseX, float mouseY) {
        java.util.List<Quest> quests = QuestManager.getClient().getQuestList();
        
        for (Quest quest : quests) {
            // Quests of other groups are not drawn and must not be hoverable
            if (!quest.getGroup().equals(selectedGroup)) continue;

            int x = (int) quest.getX();
            int y = (int) quest.getY();
            
            // A half-open box test: the cursor counts as on the node from x up to but not
            // including x + NODE_SIZE.
            boolean isHovered = mouseX >= x && mouseX < x + NODE_SIZE &&
                               mouseY >= y && mouseY < y + NODE_SIZE;
            
            if (isHovered) {
                hoveredQuest = quest;
            }
            
            // Selection and link source are compared by object identity with the stored Quest
            // instances.
            boolean isSelected = quest == selectedQuest;
            boolean isConnectionSource = quest == connectionSource;
            
            renderQuestNode(graphics, quest, x, y, isHovered, isSelected, isConnectionSource);
        }
    }

    /**
     * Picks background and border colours from status, then from interaction state, and draws the
     * box, bevel, item icon and status badge.
     */
    private void renderQuestNode(GuiGraphics graphics, Quest quest, int x, int y, 
                                  boolean isHovered, boolean isSelected, boolean isConnectionSource) {
        
        boolean matchesSearch = true;
        // The query is lowercased and matched as a substring of the lowercased title; an empty
        // query matches every quest.
        String query = searchBox.getValue().toLowerCase();
        if (query != null && !query.isEmpty()) {
             if (!quest.getTitle().toLowerCase().contains(query)) {
                 matchesSearch = false;
             }
        }
        
        // Group Filter
        if (!quest.getGroup().equals(selectedGroup)) {
            return; // Don't render other groups
        }
        
        if (!matchesSearch) {
             // This dimming tint stays in effect through the box, bevel and icon until it is reset
             // after the icon, so the status badge is drawn at full colour; for locked quests the
             // 0.4 icon tint replaces it.
             com.mojang.blaze3d.systems.RenderSystem.setShaderColor(0.2f, 0.2f, 0.2f, 0.5f); // Faded out
        }

        QuestManager manager = QuestManager.getClient();
        QuestManager.QuestStatus status = manager.getQuestStatus(getPlayerUUID(), quest);
        
        // Colors
        int bgColor;
        int borderColor;
        
        if (status == QuestManager.QuestStatus.LOCKED) {
            bgColor = 0xFF222222;
            borderColor = 0xFF555555;
        } else {
            int typeColor = quest.getType().getColor();
            // Masking then shifting darkens the type colour for the background; 0x4488CC gives
            // (0x4488CC & 0xFEFEFE) >> 2 = 0x112233.
            bgColor = 0xFF000000 | ((typeColor & 0xFEFEFE) >> 2);
            borderColor = 0xFF000000 | typeColor;
        }
        
        // Override border by status
        switch (status) {
            // Only these two statuses change the border; LOCKED and IN_PROGRESS keep the grey or
            // type colour chosen above.
            case COMPLETED:
                borderColor = 0xFF44FF44;
                break;
            case READY_TO_CLAIM:
                borderColor = 0xFFFFFF44;
                break;
        }
        
        // Override by interaction
        if (isConnectionSource) {
            // Link source wins over selection, and selection over hover; only hover lightens the
            // background, and the edit-mode check below then overrides the border of any hovered
            // node.
            borderColor = 0xFF55FFFF;
            bgColor = 0xFF224444;
        } else if (isSelected) {
            borderColor = 0xFFFFFFFF;
        } else if (isHovered) {
            borderColor = 0xFFDDDDDD;
            // Halves each channel and adds 0x33; the mask clears each low bit so the shift never
            // bleeds between channels, and no channel can exceed 0x7F + 0x33, so there is no
            // carry. Example: 0x112233 becomes 0x081119 + 0x333333 = 0x3B444C.
            bgColor = (bgColor & 0xFF000000) | (((bgColor & 0xFEFEFE) >> 1) + 0x333333);
        }
        
        // Edit mode highlight
        if (editMode && isHovered) {
            borderColor = 0xFFFFFF00;
        }
        
        // Render node
        graphics.fill(x - 1, y - 1, x + NODE_SIZE + 1, y + NODE_SIZE + 1, borderColor);
        // The border colour fills a square 1 px larger on each side, and the background over it
        // leaves a 1 px ring.
        graphics.fill(x, y, x + NODE_SIZE, y + NODE_SIZE, bgColor);
        
        // Shine
        graphics.fill(x, y, x + NODE_SIZE, y + 1, 0x40FFFFFF);
        // Translucent white on the top and left edges and translucent black on the bottom and
        // right give each node a raised bevel.
        graphics.fill(x, y, x + 1, y + NODE_SIZE, 0x40FFFFFF);
        graphics.fill(x, y + NODE_SIZE - 1, x + NODE_SIZE, y + NODE_SIZE, 0x40000000);
        graphics.fill(x + NODE_SIZE - 1, y, x + NODE_SIZE, y + NODE_SIZE, 0x40000000);
        
        // Icon
        ItemStack iconStack = getIconStack(quest.getIconItem());
        // A 16 px item drawn at offset 5 sits centred in the 26 px node: (26 - 16) / 2 = 5.
        int iconX = x + 5;
        int iconY = y + 5;
        
        if (status == QuestManager.QuestStatus.LOCKED) {
            com.mojang.blaze3d.systems.RenderSystem.setShaderColor(0.4f, 0.4f, 0.4f, 1.0f);
        }
        graphics.renderItem(iconStack, iconX, iconY);
        // Resets both the locked-icon tint and the search dimming before the badge and any later
        // drawing.
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        
        // Status badge
        if (status == QuestManager.QuestStatus.COMPLETED) {
            // The tick sits in the bottom-right corner and the "!" pokes above the top-right
            // corner.
            graphics.drawString(this.font, "✔", x + NODE_SIZE - 8, y + NODE_SIZE - 10, 0xFF44FF44);
        } else if (status == QuestManager.QuestStatus.READY_TO_CLAIM) {
            graphics.drawString(this.font, "!", x + NODE_SIZE - 6, y - 2, 0xFFFFFF44);
        }
    }

    /**
     * Builds a list of tooltip lines: the title coloured by status, the description if there is
     * one, a status line, progress for in-progress quests that have tasks, and ID and position in
     * edit mode.
     */
    private void renderQuestTooltip(GuiGraphics graphics, Quest quest, int mouseX, int mouseY) {
        QuestManager manager = QuestManager.getClient();
        QuestManager.QuestStatus status = manager.getQuestStatus(getPlayerUUID(), quest);
        
        java.util.List<net.minecraft.network.chat.Component> tooltipLines = new java.util.ArrayList<>();
        
        // The switch expression covers all four statuses, so each status gets a colour.
        int titleColor = switch (status) {
            case COMPLETED -> 0x55FF55;
            case READY_TO_CLAIM -> 0xFFFF55;
            case IN_PROGRESS -> 0xFFFFFF;
            case LOCKED -> 0xAAAAAA;
        };
        
        tooltipLines.add(net.minecraft.network.chat.Component.literal(quest.getTitle())
                .withStyle(style -> style.withColor(titleColor).withBold(true)));
        
        if (!quest.getDescription().isEmpty()) {
            tooltipLines.add(net.minecraft.network.chat.Component.literal(quest.getDescription())
                    .withStyle(style -> style.withColor(0xAAAAAA).withItalic(true)));
        }
        
        String statusText = switch (status) {
            case COMPLETED -> "§a✔ Completed";
            case READY_TO_CLAIM -> "§e⚑ Click to claim!";
            case IN_PROGRESS -> "§7◐ In Progress";
            case LOCKED -> "§8✖ Locked";
        };
        tooltipLines.add(net.minecraft.network.chat.Component.literal(statusText));
        
        if (status == QuestManager.QuestStatus.IN_PROGRESS && !quest.getTasks().isEmpty()) {
            // Progress is a fraction and is truncated to a whole percent: 0.756 shows as 75%.
            float progress = manager.getPlayerQuest(getPlayerUUID(), quest).getProgress();
            int progressPercent = (int) (progress * 100);
            tooltipLines.add(net.minecraft.network.chat.Component.literal("Progress: " + progressPercent + "%")
                    .withStyle(style -> style.withColor(0x7777FF)));
        }
        
        if (editMode) {
            tooltipLines.add(net.minecraft.network.chat.Component.literal("§7ID: " + quest.getId()));
            tooltipLines.add(net.minecraft.network.chat.Component.literal("§7Pos: " + (int)quest.getX() + ", " + (int)quest.getY()));
        }
        
        // Optional.empty() means the tooltip has no item image component.
        graphics.renderTooltip(this.font, tooltipLines, java.util.Optional.empty(), mouseX, mouseY);
    }

    /**
     * Turns an item ID string into a stack for the node icon; only a thrown exception, such as
     * from an ID that cannot be parsed, leads to the barrier item.
     */
    private net.minecraft.world.item.ItemStack getIconStack(String itemId) {
        try {
            net.minecraft.resources.ResourceLocation loc = net.minecraft.resources.ResourceLocation.parse(itemId);
            return new net.minecraft.world.item.ItemStack(net.minecraft.core.registries.BuiltInRegistries.ITEM.get(loc));
        } catch (Exception e) {
            return new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.BARRIER);
        }
    }

    /**
     * With no player loaded it returns a fresh random UUID on each call, so successive status
     * lookups each get a different ID.
     */
    private java.util.UUID getPlayerUUID() {
        if (net.minecraft.client.Minecraft.getInstance().player != null) {
            return net.minecraft.client.Minecraft.getInstance().player.getUUID();
        }
        return java.util.UUID.randomUUID();
    }

    /**
     * The inverse of the render transform: canvas = (screen - centre) / zoom + centre - scroll;
     * with centre 135, zoom 2 and scroll 10, screen 155 gives 20 / 2 + 135 - 10 = 135.
     */
    private float screenToCanvasX(double screenX) {
        float centerX = panelX + (float) panelWidth / 2;
        return (float) ((screenX - centerX) / zoom + centerX - scrollX);
    }

    private float screenToCanvasY(double screenY) {
        float centerY = panelY + (float) panelHeight / 2;
        return (float) ((screenY - centerY) / zoom + centerY - scrollY);
    }

    /**
     * Handles clicks in priority order: open context menu, detail panel, group tabs, the add
     * button, then node clicks or panning; the first handler that takes the click returns.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Handle context menu click first
        if (contextMenu != null && contextMenu.isVisible()) {
            if (contextMenu.mouseClicked(mouseX, mouseY, button)) {
                // The menu may hide itself after running an action, and then the reference is
                // dropped so a hidden menu is not kept.
                if (!contextMenu.isVisible()) {
                    contextMenu = null;
                }
                return true;
            }
        }
        
        // Handle detail panel click
        if (detailPanel != null && detailPanel.mouseClicked(mouseX, mouseY, button)) {
            // A click the detail panel takes never reaches the tabs or the canvas behind it.
            return true;
        }
        
        // Tab Clicks (Check if Y is in tab range)
        if (mouseY >= 20 && mouseY < 40) {
            // Repeats the layout in renderTabs: y 20 to 40, each tab as wide as its text plus 12,
            // with a 2 px gap; the two must stay in step or clicks land on the wrong tab.
            int tabX = panelX;
            for (String group : availableGroups) {
                int tabWidth = this.font.width(group) + 12;
                
                if (mouseX >= tabX && mouseX < tabX + tabWidth) {
                    selectedGroup = group;
                    net.minecraft.client.Minecraft.getInstance().getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    
                     // Find and center the first quest of this group
                     QuestManager.getClient().getQuestList().stream()
                         .filter(q -> q.getGroup().equals(selectedGroup))
                         .findFirst()
                         .ifPresent(firstQuest -> {
                             // Same centring as in init, so the new group's first quest lands at
                             // the panel centre.
                             scrollX = panelX + panelWidth / 2f - NODE_SIZE / 2f - (float) firstQuest.getX();
                             scrollY = panelY + panelHeight / 2f - NODE_SIZE / 2f - (float) firstQuest.getY();
                         });
                     
                    return true;
                }
                tabX += tabWidth + 2;
            }
        }
        
        // [+ Add Quest] button
        if (editMode && button == 0) {
            // Must match the button drawn in renderUIOverlays.
            int addBtnX = this.width - 50;
            int addBtnY = 25;
            int addBtnSize = 24;
            
            if (mouseX >= addBtnX && mouseX < addBtnX + addBtnSize &&
                mouseY >= addBtnY && mouseY < addBtnY + addBtnSize) {
                
                // The new quest's starting position is the canvas point under the middle of the
                // whole screen, not the middle of the panel.
                float canvasCenterX = screenToCanvasX(this.width / 2.0);
                float canvasCenterY = screenToCanvasY(this.height / 2.0);
                net.minecraft.client.Minecraft.getInstance().setScreen(new QuestEditDialog(this, canvasCenterX, canvasCenterY));
                return true;
            }
        }
        
        // Any click that gets this far closes an open context menu.
        contextMenu = null;
        
        if (button == 0) {
            // hoveredQuest comes from the last render, which already cleared it for cursors
            // outside the panel or over other groups.
            if (hoveredQuest != null) {
                selectedQuest = hoveredQuest;
                if (detailPanel != null) {
                    detailPanel.setQuest(selectedQuest);
                     net.minecraft.client.Minecraft.getInstance().getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK, 1.0F));
                }
                
                // In connection mode the click is always used for linking; it also reselects the
                // quest but never drags it or claims it.
                if (connectionMode) {
                    if (connectionSource == null) {
                        connectionSource = hoveredQuest;
                         net.minecraft.client.Minecraft.getInstance().getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    } else if (connectionSource != hoveredQuest) {
                        QuestManager manager = QuestManager.getClient();
                        // The clicked quest becomes a dependent of the source; the cycle check is
                        // given the same argument order as addDependency. Clicking the source
                        // again does nothing and keeps it picked.
                        if (!manager.wouldCreateCycle(hoveredQuest.getId(), connectionSource.getId())) {
                            manager.addDependency(hoveredQuest.getId(), connectionSource.getId());
                            // Sync
                            manager.getQuest(hoveredQuest.getId()).ifPresent(updatedQuest -> {
                                // Sends the whole updated quest as JSON rather than just the new
                                // link.
                                String json = manager.serializeQuest(updatedQuest);
                                com.dalvalio.network.NetworkHandler.sendEditQuestToServer(json,
                                        net.minecraft.client.Minecraft.getInstance().player.registryAccess());
                            });
                             net.minecraft.client.Minecraft.getInstance().getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(net.minecraft.sounds.SoundEvents.ANVIL_USE, 1.0F));
                        } else {
                            net.minecraft.client.Minecraft.getInstance().getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(net.minecraft.sounds.SoundEvents.VILLAGER_NO, 1.0F));
                        }
                        // The source is cleared whether or not the link was added, while
                        // connectionMode stays on so the next click starts a new link.
                        connectionSource = null;
                    }
                    return true;
                }
                
                if (editMode) {
                    draggingQuest = hoveredQuest;
                    // Stores the grab offset in canvas units so a later drag keeps the node in the
                    // same place under the cursor.
                    dragOffsetX = screenToCanvasX(mouseX) - hoveredQuest.getX();
                    dragOffsetY = screenToCanvasY(mouseY) - hoveredQuest.getY();
                     net.minecraft.client.Minecraft.getInstance().getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK, 0.8F));
                    return true;
                }
                
                // Play Mode Interaction
                selectedQuest = hoveredQuest; // Also select on click in play mode
                net.minecraft.client.Minecraft.getInstance().getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK, 1.0F));
                QuestManager manager = QuestManager.getClient();
                // Only a quest that is ready to claim sends a request; clicking any other node
                // just selects it.
                if (manager.getQuestStatus(getPlayerUUID(), hoveredQuest) == QuestManager.QuestStatus.READY_TO_CLAIM) {
                    // Send Complete Task Packet (no specific trigger type)
                    com.dalvalio.network.NetworkHandler.sendCompleteTaskToServer(
                        hoveredQuest.getId(), 
                        "",
                        net.minecraft.client.Minecraft.getInstance().player.registryAccess()
                    );
                    
                    // Client-side feedback/particles
                    spawnConfetti((int)hoveredQuest.getX() + NODE_SIZE / 2, (int)hoveredQuest.getY() + NODE_SIZE / 2);
                    // Confetti above is spawned at the node centre in canvas space, which matches
                    // where renderParticles draws under the canvas transform.
                    net.minecraft.client.Minecraft.getInstance().getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(net.minecraft.sounds.SoundEvents.PLAYER_LEVELUP, 1.0F));
                    
                    // Mark completed locally so the "!" badge disappears right away
                    manager.completeQuest(getPlayerUUID(), hoveredQuest.getId());
                }
                
                return true;
            }
            
            // A left click on no node starts panning, which mouseDragged carries out until the
            // button is released.
            isDragging = true;
            
        } else if (button == 1 && editMode && hoveredQuest != null) {
            // The quest is copied into a local, because hoveredQuest changes every frame and the
            // menu callbacks run later.
            Quest targetQuest = hoveredQuest;
            // Passes four callbacks for this quest: open it in the edit dialog, delete it locally
            // and on the server, start a link from it, and remove all of its dependencies.
            contextMenu = QuestContextMenu.createForQuest(
                targetQuest, (int) mouseX, (int) mouseY,
                () -> net.minecraft.client.Minecraft.getInstance().setScreen(new QuestEditDialog(this, targetQuest)),
                () -> {
                    QuestManager.getClient().removeQuest(targetQuest.getId());
                    com.dalvalio.network.NetworkHandler.sendDeleteQuestToServer(targetQuest.getId(), net.minecraft.client.Minecraft.getInstance().player.registryAccess());
                    net.minecraft.client.Minecraft.getInstance().getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(net.minecraft.sounds.SoundEvents.UI_STONECUTTER_TAKE_RESULT, 0.5F));
                },
                () -> {
                    // Turns on connection mode with this quest already picked, so the next left
                    // click on another node adds the link.
                    connectionMode = true;
                    connectionSource = targetQuest;
                },
                () -> {
                    QuestManager manager = QuestManager.getClient();
                    manager.getQuest(targetQuest.getId()).ifPresent(quest -> {
                        // Loops over a copy, so the loop is unaffected if removeDependency changes
                        // the quest's own dependency list.
                        java.util.List<String> depsToRemove = new java.util.ArrayList<>(quest.getDependencies());
                        for (String depId : depsToRemove) {
                            manager.removeDependency(quest.getId(), depId);
                        }
                        // The quest is fetched again after the removals, so the JSON sent reflects
                        // the final state.
                        manager.getQuest(quest.getId()).ifPresent(updatedQuest -> {
                            String json = manager.serializeQuest(updatedQuest);
                            com.dalvalio.network.NetworkHandler.sendEditQuestToServer(json, net.minecraft.client.Minecraft.getInstance().player.registryAccess());
                        });
                    });
                }
            );
            return true;
        }
        
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * The new position is sent once, when the drag ends, not on every mouse move.
     */
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0) {
            if (draggingQuest != null && editMode) {
                QuestManager manager = QuestManager.getClient();
                manager.getQuest(draggingQuest.getId()).ifPresent(updatedQuest -> {
                    String json = manager.serializeQuest(updatedQuest);
                    com.dalvalio.network.NetworkHandler.sendEditQuestToServer(json,
                            net.minecraft.client.Minecraft.getInstance().player.registryAccess());
                });
                draggingQuest = null;
            }
            // Panning stops on any left release, whether or not a node was being dragged.
            isDragging = false;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (button == 0) {
            if (draggingQuest != null && editMode) {
                // Cursor position in canvas units minus the grab offset gives the node's new
                // top-left corner.
                double newX = screenToCanvasX(mouseX) - dragOffsetX;
                double newY = screenToCanvasY(mouseY) - dragOffsetY;
                QuestManager.getClient().updateQuestPosition(draggingQuest.getId(), newX, newY);
                // Keeps draggingQuest pointing at the manager's current instance after the
                // position update.
                QuestManager.getClient().getQuest(draggingQuest.getId()).ifPresent(q -> draggingQuest = q);
                return true;
            }
            
            if (isDragging) {
                // Dividing by zoom keeps the canvas under the cursor: at zoom 2, a 10 px mouse
                // move shifts scroll by 5 canvas units, which is 10 px on screen.
                scrollX += (float) deltaX / zoom;
                scrollY += (float) deltaY / zoom;
                return true;
            }
        }
        return super.mouseDragged(mouseX, mouseY, button, deltaX, deltaY);
    }

    /**
     * Each notch changes zoom by 0.1 within 0.5..2.0, so 1.0 plus one notch gives 1.1; at a limit
     * zoom stays put and scroll is left alone.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        float oldZoom = zoom;
        zoom = Mth.clamp(zoom + (float) verticalAmount * 0.1f, MIN_ZOOM, MAX_ZOOM);
        
        // Shift the scroll so the view zooms towards the mouse pointer
        if (zoom != oldZoom) {
            // The ratio of new zoom to old zoom, used below to work out the scroll shift.
            float zoomFactor = zoom / oldZoom;
            
            float centerX = panelX + (float) panelWidth / 2;
            float centerY = panelY + (float) panelHeight / 2;
            
            float mouseOffsetX = (float) mouseX - centerX;
            float mouseOffsetY = (float) mouseY - centerY;
            
            // Keeps the canvas point under the cursor fixed; this works out to scroll -= offset *
            // (1/oldZoom - 1/zoom). With offset 100 and zoom going from 1 to 2, scroll drops by
            // 50, and the point stays 100 + centre - scroll.
            scrollX -= mouseOffsetX * (1 - 1/zoomFactor) / oldZoom;
            scrollY -= mouseOffsetY * (1 - 1/zoomFactor) / oldZoom;
        }
        
        // Scroll events are always consumed, even when zoom did not change.
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Keys go to the focused search box, all but Escape
        if (searchBox.isFocused() && keyCode != GLFW.GLFW_KEY_ESCAPE) {
            // Sends the key to the focused search box through Screen's handling, so typing E, C or
            // R does not trigger the shortcuts; Escape goes on to the handlers below.
            return super.keyPressed(keyCode, scanCode, modifiers);
        }

        // E - Toggle Edit Mode
        if (keyCode == GLFW.GLFW_KEY_E) {
            // Restrict edit mode to Creative players
            if (net.minecraft.client.Minecraft.getInstance().player != null && 
                net.minecraft.client.Minecraft.getInstance().player.isCreative()) {
                // Leaving edit mode clears the link source, connection mode and any node being
                // dragged.
                editMode = !editMode;
                if (!editMode) {
                    connectionMode = false;
                    connectionSource = null;
                    draggingQuest = null;
                }
                net.minecraft.client.Minecraft.getInstance().getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK, editMode ? 1.2f : 0.8f));
            }
            // E is consumed even when the player is not in Creative, so it does nothing else here.
            return true;
        }
        
        // C - Toggle Connection Mode
        if (keyCode == GLFW.GLFW_KEY_C && editMode) {
            // Every toggle drops any half-picked link source.
            connectionMode = !connectionMode;
            connectionSource = null;
             net.minecraft.client.Minecraft.getInstance().getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK, connectionMode ? 1.2f : 0.8f));
            return true;
        }
        
        // Delete - Delete selected quest
        if (keyCode == GLFW.GLFW_KEY_DELETE && editMode && selectedQuest != null) {
            // The quest is removed locally first; the server delete is only sent when a player
            // exists to give registry access.
            QuestManager.getClient().removeQuest(selectedQuest.getId());
            if (net.minecraft.client.Minecraft.getInstance().player != null) {
                com.dalvalio.network.NetworkHandler.sendDeleteQuestToServer(selectedQuest.getId(), net.minecraft.client.Minecraft.getInstance().player.registryAccess());
            }
            selectedQuest = null;
            detailPanel.setQuest(null);
             net.minecraft.client.Minecraft.getInstance().getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(net.minecraft.sounds.SoundEvents.UI_STONECUTTER_TAKE_RESULT, 0.5F));
            return true;
        }
        
        // R - Reset view
        if (keyCode == GLFW.GLFW_KEY_R) {
            // Resets to zoom 1 with no scroll offset, not to the group-centred view that init and
            // the tabs use.
            zoom = 1.0f;
            scrollX = 0;
            scrollY = 0;
            return true;
        }
        
        // Escape - close context menu, leave connection mode or deselect
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // Each Escape press undoes one thing, in this order: context menu, connection mode,
            // selection; with none of these it falls through to Screen's default handling.
            if (contextMenu != null) {
                contextMenu = null;
                return true;
            }
            if (connectionMode) {
                connectionMode = false;
                connectionSource = null;
                return true;
            }
            if (selectedQuest != null) {
                selectedQuest = null;
                detailPanel.setQuest(null);
                return true;
            }
        }
        
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        // Opening this screen does not pause the game.
        return false;
    }

    /**
     * Draws one tab per group from left to right; the layout must match the tab hit test in
     * mouseClicked.
     */
    private void renderTabs(GuiGraphics graphics, int mouseX, int mouseY) {
        int tabX = panelX;
        int tabY = 20; // Above main panel at 40
        int tabHeight = 20;
        
        for (String group : availableGroups) {
            boolean isSelected = group.equals(selectedGroup);
            int textWidth = this.font.width(group);
            int tabWidth = textWidth + 12;
            
            // Colors
            int color = isSelected ? 0xFFE0E0E0 : 0xFF808080;
            if (mouseX >= tabX && mouseX < tabX + tabWidth && mouseY >= tabY && mouseY < tabY + tabHeight) {
                 color = isSelected ? 0xFFFFFFFF : 0xFFA0A0A0;
            }
            
            // Background
            graphics.fill(tabX, tabY, tabX + tabWidth, tabY + tabHeight, color);
            // The black inner fill is then mostly covered by the tab face; an unselected face
            // stops 1 px short, leaving a dark line at the bottom.
            graphics.fill(tabX + 1, tabY + 1, tabX + tabWidth - 1, tabY + tabHeight, 0xFF000000); // inner black
            
            // Tab face; unselected tabs leave a 1px dark line at the bottom
            graphics.fill(tabX + 1, tabY + 1, tabX + tabWidth - 1, tabY + tabHeight - (isSelected ? 0 : 1), isSelected ? 0xFFC6C6C6 : 0xFF555555);

            
            // Text
            graphics.drawString(this.font, group, tabX + 6, tabY + 6, isSelected ? 0xFF222222 : 0xFFEEEEEE, false);
            
            // Moves to the next tab position with the same 2 px gap that mouseClicked assumes.
            tabX += tabWidth + 2;
        }
    }
}
