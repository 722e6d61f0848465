package com.evronia.administrator.absclient.widget.captcha;

import android.graphics.Path;

import java.util.Random;

/**
 * Decides the shape of the puzzle block and where its gap sits on the picture. Subclasses may
 * give other shapes or places.
 */
public class CaptchaStrategy {

    private Random random = new Random();

    /**
     * A square of blockSize with a round tab on its top and on its right edge, each a quarter of
     * the size across.
     */
    public Path getBlockShape(int blockSize) {
        float r = blockSize / 8f;
        float right = blockSize - 2 * r;
        Path path = new Path();
        path.addRect(0, 2 * r, right, blockSize, Path.Direction.CW);
        Path tabs = new Path();
        tabs.addCircle(right / 2, 2 * r, r, Path.Direction.CW);
        tabs.addCircle(right, (2 * r + blockSize) / 2, r, Path.Direction.CW);
        // One outline around the whole piece.
        path.op(tabs, Path.Op.UNION);
        return path;
    }

    /**
     * Left and top of the gap: somewhere in the right two thirds of the picture, fully inside it.
     */
    public int[] getBlockPosition(int width, int height, int blockSize) {
        int minLeft = width / 3;
        int maxLeft = Math.max(minLeft + 1, width - blockSize);
        int left = minLeft + random.nextInt(maxLeft - minLeft);
        int top = random.nextInt(Math.max(1, height - blockSize));
        return new int[]{left, top};
    }
}
