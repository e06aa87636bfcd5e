/*
 * Holds per-request image settings: an optional second URL, a referer, a cache directory, shape
 * flags, load flags and a tag for view matching. Instances come from the shared DEFAULT or from
 * Builder. ImageLoaderImpl reads them to build cache keys, start downloads and decide whether a
 * result may be applied to a view.
 */
package com.lorrovik.uis.image;

import android.graphics.Color;

import com.lorrovik.uis.AppConfig;

public class ImageOptions {

    /**
     * Shared default with every field at its initial value; Builder never touches it because it
     * makes its own instance.
     */
    public final static ImageOptions DEFAULT = new ImageOptions();

    private ImageOptions() {
    }

    // 数据基础项
    private String url = "";
    /**
     * When not empty, DrawableLoadCallback sets it as the download request's override URL.
     */
    private String referer = "";

    // 格式控制
    private String cacheDir = AppConfig.getRootDir() + "images/"; // 缓存目录
    private boolean rounded = false;    // 圆角
    private boolean circle = false;
    private boolean square = false;
    private int radius = 0;
    private int cornerRadius = 4;
    private int borderWidth = 0;
    private int borderColor = Color.BLACK;

    // 加载控制
    private boolean softwareLayer = false;
    private boolean animated = false;
    private boolean ignoreCache = false;
    private boolean preload = false;

    // 与View的Tag做匹配校验
    private Object tag = null;

    /**
     * Null disables the check; otherwise it must equal the view's tag, which display sets to the
     * image URL.
     */
    public Object getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Builds the text appended to the URL before hashing cache keys. softwareLayer or animated
     * wins and returns the current time in milliseconds, so each load gets a distinct key.
     * Otherwise only rounded options add text, and circle beats square: with default values, a
     * rounded image that is neither circle nor square yields "fillet40". Options that are not
     * rounded give an empty suffix, even with circle or square set.
     */
    public String getCacheKeySuffix() {
        String ret = "";
        if (softwareLayer || animated) {
            ret = System.currentTimeMillis() + "";
        } else if (rounded) {
            if (circle) {
                ret = "circle" + this.radius + this.borderWidth;
            } else if (square) {
                ret = "square" + this.cornerRadius + this.borderWidth;
            } else {
                ret = "fillet" + this.cornerRadius + this.borderWidth;
            }
        }
        return ret;
    }

    public boolean isRounded() {
        return rounded;
    }

    public int getRadius() {
        return radius;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public boolean isCircle() {
        return circle;
    }

    public boolean isSquare() {
        return square;
    }

    public boolean isSoftwareLayer() {
        return softwareLayer;
    }

    public boolean isAnimated() {
        return animated;
    }

    public boolean isIgnoreCache() {
        return ignoreCache;
    }

    public boolean isPreload() {
        return preload;
    }

    public String getReferer() {
        return referer;
    }

    /**
     * Every setter changes one shared instance, and build returns that same object, so setters
     * called after build still change the options already handed out.
     */
    public static class Builder {
        protected ImageOptions options = new ImageOptions();

        public ImageOptions build() {
            return options;
        }

        public Builder setRounded(boolean rounded) {
            this.options.rounded = rounded;
            return this;
        }

        public Builder setSoftwareLayer(boolean softwareLayer) {
            this.options.softwareLayer = softwareLayer;
            return this;
        }

        public Builder setAnimated(boolean animated) {
            this.options.animated = animated;
            return this;
        }

        public Builder setIgnoreCache() {
            this.options.ignoreCache = true;
            return this;
        }

        public Builder setCircle(boolean circle) {
            this.options.circle = circle;
            return this;
        }

        public Builder setSquare(boolean square) {
            this.options.square = square;
            return this;
        }

        public Builder setUrl(String url) {
            this.options.url = url;
            return this;
        }

        public Builder setReferer(String referer) {
            this.options.referer = referer;
            return this;
        }

        public Builder setTag(Object tag) {
            this.options.tag = tag;
            return this;
        }

    }
}
