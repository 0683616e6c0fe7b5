/*
 * Mutable integer rectangle stored as left, top, width and height. Its getters return left and top
 * both under their own names and as x and y, and it offers a point-containment test. All fields
 * are public and can be changed directly.
 */
package com.android.dazhihui;

public class ScreenRect {
    public int width;

    public int height;

    /**
     * Creates a new <code>ScreenRect</code> whose top-left corner is specified
     * by the given <code>left</code> and <code>top</code> arguments.
     */

    public ScreenRect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public ScreenRect() {
        this(0, 0, 0, 0);
    }

    public int getLeft() {
        return this.left;
    }

    /**
     * Checks whether the point given by the two arguments lies inside this
     * rectangle.
     *
     * @param width  the x coordinate of the point
     * @param height the y coordinate of the point
     * @return true if the point lies inside this rectangle, or false otherwise
     */
    public boolean isVisibleIn(int width, int height) {
        // Delegates to checkVisibleIn; despite their names, the two parameters are the point's x
        // and y, not a size.
        return checkVisibleIn(width, height);
    }

    public int getTop() {
        return this.top;
    }

    public int getX() {
        return this.left;
    }

    public int getY() {
        return this.top;
    }

    /**
     * The point must lie at or right of left and at or below top, and strictly left of left+width
     * and above top+height, so the right and bottom edges are excluded. For rect (10,20,30,40),
     * point (25,50) gives w=40>25 and h=60>50, so true. Point (40,50) gives w=40, which is not
     * greater than 40, so false. A zero width or height never contains a point, and the OR check
     * rejects any negative size.
     */
    public boolean checkVisibleIn(int width, int height) {
        boolean flag = false;
        if ((this.width | this.height) >= 0 && width >= this.left
                && height >= this.top) {
            int l = this.left;
            int t = this.top;
            int w = this.width + l;
            int h = this.height + t;
            // 右下角溢出为负时也视为包含
            flag = (w < l || w > width) && (h < t || h > height);
        }
        return flag;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int left;

    public int top;
}
