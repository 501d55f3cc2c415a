package com.miratra.common.gui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.jetbrains.annotations.NotNull;

/**
 * An image made of equally sized cells (an icon atlas); hands out each cell as an image of its own, disposed
 * with the display.
 */
public final class ImageGrid {

    private final Image image;
    private final int cellWidth;
    private final int cellHeight;
    private final int spacing;
    private final Map<Long, Image> cells = new HashMap<>();

    public ImageGrid(@NotNull Image image, int cellWidth, int cellHeight, int spacing) {
        this.image = image;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.spacing = spacing;
    }

    @NotNull
    public Image getImage(int row, int column) {
        return cells.computeIfAbsent(((long) row << 32) | column, key -> cut(row, column));
    }

    private Image cut(int row, int column) {
        ImageData source = image.getImageData();
        int left = column * (cellWidth + spacing);
        int top = row * (cellHeight + spacing);
        ImageData cell = new ImageData(cellWidth, cellHeight, source.depth, source.palette);
        cell.transparentPixel = source.transparentPixel;
        for (int y = 0; y < cellHeight; y++) {
            for (int x = 0; x < cellWidth; x++) {
                cell.setPixel(x, y, source.getPixel(left + x, top + y));
                if (source.alphaData != null) {
                    cell.setAlpha(x, y, source.getAlpha(left + x, top + y));
                }
            }
        }
        Image result = new Image(image.getDevice(), cell);
        GuiUtil.getResourceRegistry().register(result);
        return result;
    }
}
