/*
 * Loads images from app resources, assets, plain files or a hashed cache directory and turns them
 * into bitmaps or drawables sized for display. openStream tries each source in a fixed order;
 * loadBitmap reads the bytes, picks a target size from the ImageOptions flags, and decodes with a
 * sample size from calculateSampleSize. decodeSampled then keeps shrinking until the pixel data
 * fits maxCacheSize. Rounded options are applied last through toCircle or roundBitmap, which mask
 * the image and can add a coloured border. The remaining helpers measure memory use, read EXIF
 * rotation and write bitmaps back to files.
 */
package com.lorrovik.uis.common.util;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.image.ImageOptions;
import com.lorrovik.uis.image.MovieDrawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ImageUtils {

    private static ImageUtils instance = new ImageUtils();

    /**
     * Upper bound in bytes for one decoded bitmap, e.g. with a memory factor of 1 it is 3 * 1024 *
     * 1024 = 3,145,728 bytes.
     */
    private final int maxCacheSize          = (int)((3 * 1024 * 1024) * AppConfig.getMemoryFactor());

    /**
     * Both sizes are in dp and are converted with AppConfig.dp2px before use as decode targets.
     */
    private final int smallSize = 100;
    private final int largeSize = 240;

    public ImageUtils() {

    }

    public static ImageUtils getInstance() {
        return instance;
    }

    /**
     * Reads the image bytes, decodes them at a size chosen by the options, rotates them by the
     * EXIF angle and, for rounded options, shapes them; returns null if no bytes were found or
     * decoding failed.
     */
    public Bitmap loadBitmap(String url, ImageOptions options) {
        Bitmap bitmap = null;
        byte[] bytes = readBytes(url);
        int exifRotation = 0;
        if (null == bytes) {
            // Cache fallback: the EXIF rotation is only read on this path, so images found
            // directly by openStream are never rotated here.
            File file = findFile(url, options.getCacheDir());
            if (file != null) {
                exifRotation = readExifRotation(file.getPath());
                bytes = readCachedBytes(url, options.getCacheDir());
            }
        }
        if (null != bytes) {
            try {
                // Target box: rounded and preload images use dp2px(100) square, ignoreCache uses
                // the full screen, and everything else uses dp2px(240) square.
                if (options.isRounded()) {
                    bitmap = decodeSampled(bytes, false, calculateSampleSize(bytes, AppConfig.dp2px(smallSize), AppConfig
                            .dp2px(smallSize), exifRotation));
                    if (exifRotation > 0) {
                        bitmap = rotateBitmap(bitmap, exifRotation);
                    }
                } else {
                    if (options.isIgnoreCache()) {
                        bitmap = decodeSampled(bytes, false, calculateSampleSize(bytes, AppConfig.getScreenWidth(), AppConfig
                                .getScreenHeight(), exifRotation));
                        if (exifRotation > 0) {
                            bitmap = rotateBitmap(bitmap, exifRotation);
                        }
                    } else {
                        if (options.isPreload()) {
                            bitmap = decodeSampled(bytes, false, calculateSampleSize(bytes, AppConfig.dp2px(smallSize), AppConfig
                                    .dp2px(smallSize), exifRotation));
                            if (exifRotation > 0) {
                                bitmap = rotateBitmap(bitmap, exifRotation);
                            }
                        } else {
                            bitmap = decodeSampled(bytes, false, calculateSampleSize(bytes, AppConfig.dp2px(largeSize), AppConfig
                                    .dp2px(largeSize), exifRotation));
                            if (exifRotation > 0) {
                                bitmap = rotateBitmap(bitmap, exifRotation);
                            }
                        }
                    }
                }
                // Shaping applies only to rounded options: circle uses the radius in dp, while
                // square and rectangle use corner radius and border width as percentages of the
                // shorter side.
                if (bitmap != null) {
                    if (options.isRounded()) {
                        if (options.isCircle()) {
                            int r = options.getRadius();
                            int borderWidth = options.getBorderWidth();
                            int borderColor = options.getBorderColor();
                            bitmap = toCircle(bitmap, r, borderWidth, borderColor);
                        } else {
                            if (options.isSquare()) {
                                int radius = options.getCornerRadius();
                                int borderWidth = options.getBorderWidth();
                                int borderColor = options.getBorderColor();
                                bitmap = toRoundedSquare(bitmap, radius, borderWidth, borderColor);
                            } else {
                                int radius = options.getCornerRadius();
                                int borderWidth = options.getBorderWidth();
                                int borderColor = options.getBorderColor();
                                bitmap = toRoundedRect(bitmap, radius, borderWidth, borderColor);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return bitmap;
    }

    /**
     * An XML drawable resource is tried first; otherwise a software layer decodes the whole stream
     * as a Movie, and anything else goes through loadBitmap into a BitmapDrawable.
     */
    public Drawable loadDrawable(String url, ImageOptions options) {
        Drawable drawable = loadDrawableRes(ResourceUriUtils.getDrawableResId(url));
        if (null == drawable) {
            if (options.isSoftwareLayer()) {
                InputStream inputStream = openInputStream(url, options.getCacheDir());
                byte[] movieBytes = null;
                try {
                    // If no stream could be opened, nothing is read and movieBytes stays null.
                    if (inputStream != null) {
                        movieBytes = readAll(inputStream);
                    }
                } catch (IOException e) {
                    Logger.error(e);
                } finally {
                    closeQuietly(inputStream);
                }
                Movie movie = null;
                try {
                    // If movieBytes is still null this call throws; the exception is logged, movie
                    // stays null and no drawable is produced.
                    movie = Movie.decodeByteArray(movieBytes, 0, movieBytes.length);
                } catch (Exception e) {
                    Logger.error(e);
                }
                if (movie != null) {
                    drawable = new MovieDrawable(movie, movieBytes.length);
                }
            } else {
                Bitmap bitmap = loadBitmap(url, options);
                if (bitmap != null) {
                    drawable = new BitmapDrawable(AppConfig.getResources(), bitmap);
                }
            }
        }
        return drawable;
    }

    public Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Memory estimate as rows times bytes per row, e.g. 100 rows of 400 bytes give 40,000; null
     * counts as 0.
     */
    public int getBitmapSize(Bitmap bitmap) {
        if (bitmap != null) {
            return bitmap.getHeight() * bitmap.getRowBytes();
        }
        return 0;
    }

    public int getDrawableSize(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return getBitmapSize(((BitmapDrawable) drawable).getBitmap());
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // For non-bitmap drawables the size is estimated from intrinsic dimensions at 4 bytes per
        // pixel, or 2 when getOpacity returns -1.
        return (drawable.getOpacity() != -1 ? 4 : 2) * width * height;
    }

    public Bitmap decodeSampled(byte[] bytes, boolean justBounds, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = justBounds;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // Retries with a larger sample size until the result fits, e.g. a 2000x1500 ARGB_8888
        // image is 12,000,000 bytes; at sample 2 it is 1000x750 or 3,000,000, which is below
        // 3,145,728. With justBounds the bitmap is null, its size is 0 and the loop never runs.
        while (getBitmapSize(bitmap) > maxCacheSize) {
            options.inSampleSize = ++options.inSampleSize;
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        return bitmap;
    }

    /**
     * Decodes only the bounds to learn the image size without allocating pixels, then delegates to
     * computeSampleSize.
     */
    public int calculateSampleSize(byte[] bytes, int reqWidth, int reqHeight, int rotation) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        return computeSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight, rotation);
    }

    private int computeSampleSize(int width, int height, int reqWidth, int reqHeight, int rotation) {
        int inSampleSize = 1;

        // A zero request falls back to dp2px(240) square; a request larger than the screen is
        // capped to the screen size.
        if (reqWidth == 0 || reqHeight == 0) {
            reqWidth = AppConfig.dp2px(largeSize);
            reqHeight = AppConfig.dp2px(largeSize);
        } else if (reqWidth > AppConfig.getScreenWidth() || reqHeight > AppConfig.getScreenHeight()) {
            reqWidth = AppConfig.getScreenWidth();
            reqHeight = AppConfig.getScreenHeight();
        }

        // For 90 or 270 degrees the source dimensions are swapped, so the ratios match the image
        // as it will be shown after rotation.
        if (90 == rotation || 270 == rotation) {
            int temp = width;
            width = height;
            height = temp;
        }

        // The smaller rounded ratio is used, e.g. a 4000x3000 image against 480x480 gives
        // round(6.25)=6 and round(8.33)=8, so 6; results at or below 1 become 1, and images
        // already within bounds keep 1.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            if (inSampleSize <= 1) {
                inSampleSize = 1;
            }
        }

        return inSampleSize;
    }

    public Bitmap toRoundedSquare(Bitmap bitmap, int cornerRadius, int borderWidth, int borderColor) {
        return roundBitmap(bitmap, cornerRadius, borderWidth, borderColor, true);
    }

    public Bitmap toRoundedRect(Bitmap bitmap, int cornerRadius, int borderWidth, int borderColor) {
        return roundBitmap(bitmap, cornerRadius, borderWidth, borderColor, false);
    }

    /**
     * Masks the bitmap to a rounded rectangle and optionally surrounds it with a border; with
     * square set, a non-square input is first centre-cropped.
     */
    private Bitmap roundBitmap(Bitmap bitmap, int cornerRadius, int borderWidth, int borderColor, boolean square) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int small = width > height ? height : width;
        int left = 0;
        int top = 0;
        int right = bitmap.getWidth();
        int bottom = bitmap.getHeight();
        int cropBitmap = 0;
        // Centre crop to the shorter side, e.g. 400x300 becomes 300x300 taken from left=50, top=0.
        if (width != height && square) {
            cropBitmap++;
        }
        if (cropBitmap > 0) {
            width = height = small;
            left = (bitmap.getWidth() - small) / 2;
            top = (bitmap.getHeight() - small) / 2;
            right = left + small;
            bottom = top + small;
        }
        Bitmap roundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFF000000);
        // The corner radius is a percentage of the shorter side, e.g. 10 on a 300-pixel side gives
        // 30.
        int radius1 = (int) (1f * small * cornerRadius / 100);
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);
        canvas.drawRoundRect(rectF, radius1, radius1, paint);
        // With SRC_IN the image is kept only where the opaque rounded shape was drawn, which
        // produces the rounded corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, right, bottom), rect, paint);
        Logger.log("xx", "...width=" + roundBitmap.getWidth() + ",...height=" + roundBitmap.getHeight());
        int borderWidthSum = 0;
        if (small > 0) {
            // The border width is also a percentage of the shorter side, e.g. 5 on 300 gives 15
            // pixels on each edge.
            borderWidthSum = borderWidth * small / 100;
        }
        if (borderWidthSum > 0) {
            int bw = width + (borderWidthSum * 2);
            int bh = height + (borderWidthSum * 2);
            Bitmap bmp = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(bmp);
            Paint paint1 = new Paint();
            paint1.setAntiAlias(true);
            paint1.setColor(borderColor);
            paint1.setStyle(Paint.Style.FILL);
            radius1 = radius1 + borderWidthSum;
            Rect rect1 = new Rect(0, 0, bw, bh);
            RectF rectF1 = new RectF(rect1);
            canvas1.drawRoundRect(rectF1, radius1, radius1, paint1);
            paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            // The source rect is shifted by the border width, so the rounded image lands inset by
            // that amount on the larger coloured shape, e.g. 300x300 plus a 15-pixel border gives
            // 330x330 with radius 45.
            canvas1.drawBitmap(roundBitmap, new Rect(-borderWidthSum, -borderWidthSum, bw - borderWidthSum, bh - borderWidthSum), rect1, paint1);
            roundBitmap = bmp;
        }
        return roundBitmap;
    }

    public Bitmap toCircle(Bitmap bitmap, int radius, int borderWidth, int borderColor) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The radius is given in dp, converted to pixels, and clamped to half the shorter side
        // when it is too large or not positive, e.g. 80 px on a 200x100 bitmap becomes 50.
        int radius1 = AppConfig.dp2px((float) radius);
        int centerX = width / 2;
        int centerY = height / 2;
        radius1 = (radius1 > (width > height ? centerY
                : centerX) || radius1 <= 0) ? (width > height ? centerY
                : centerX) : radius1;
        int left = centerX - radius1;
        int top = centerY - radius1;
        int right = centerX + radius1;
        int bottom = centerY + radius1;
        Bitmap circleBitmap = Bitmap.createBitmap(radius1 * 2, radius1 * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFF000000);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(radius1, radius1, radius1, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, right, bottom),
                new Rect(0, 0, radius1 * 2, radius1 * 2), paint);
        // The border is a percentage of the diameter, e.g. 10 on a 100-pixel circle gives 10
        // pixels, so the result is 120x120.
        int borderWidthSum = radius1 * 2 * borderWidth / 100;
        Bitmap bitmap1 = null;
        if (borderWidthSum > 0) {
            int borderRadius = radius1 + borderWidthSum;
            int bd = borderRadius * 2;
            bitmap1 = Bitmap.createBitmap(bd, bd, Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(bitmap1);
            Paint paint1 = new Paint();
            paint1.setAntiAlias(true);
            paint1.setColor(borderColor);
            paint1.setStyle(Paint.Style.FILL);
            canvas1.drawCircle(borderRadius, borderRadius, borderRadius, paint1);
            paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            canvas1.drawBitmap(circleBitmap, new Rect(-borderWidthSum,
                    -borderWidthSum, radius1 * 2
                    + borderWidthSum, radius1 * 2
                    + borderWidthSum), new Rect(0, 0, bd, bd), paint1);
        } else {
            bitmap1 = circleBitmap;
        }
        return bitmap1;
    }

    /**
     * Maps EXIF orientation to degrees; other orientations, including mirrored ones, and read
     * errors give 0.
     */
    private int readExifRotation(final String path) {
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int exifAngle = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (exifAngle) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    public Bitmap rotateBitmap(Bitmap source, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Tries the resource, asset and plain-file sources first, then the path or the hashed cache
     * file.
     */
    public InputStream openInputStream(String imageUri, String cacheDir) {
        InputStream stream = openStream(imageUri);
        if (stream == null) {
            File file = findFile(imageUri, cacheDir);
            if (file != null) {
                try {
                    stream = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    Logger.error(e);
                }
            }
        }
        return stream;
    }

    /**
     * Uses the URI as a file path if it exists, otherwise the hashed file with suffix ".0" under
     * cacheDir; returns null if neither exists.
     */
    public File findFile(String imageUri, String cacheDir) {
        File source = new File(imageUri);
        if (!source.exists()) {
            source = FileUtils.getHashedFile(cacheDir, imageUri, ".0");
            if (!source.exists()) {
                source = null;
            }
        }
        return source;
    }

    /**
     * Reads the URI's bytes through readBytes and passes them to
     * XorBase64Codec.encodeToDefaultString.
     */
    public String toHexDigest(String uri) {
        return XorBase64Codec.encodeToDefaultString(readBytes(uri));
    }

    /**
     * Sources are tried in order: id resource, drawable resource, raw resource, asset path, then a
     * plain file; the first non-null stream wins.
     */
    public InputStream openStream(String uri) {
        InputStream is = openRawResource(ResourceUriUtils.getIdResId(uri));
        if (is == null) {
            is = openRawResource(ResourceUriUtils.getDrawableResId(uri));
        }
        if (is == null) {
            is = openRawResourceStream(ResourceUriUtils.getRawResId(uri));
        }
        if (is == null) {
            is = openAsset(ResourceUriUtils.getAssetPath(uri));
        }

        if (is == null) {
            File file = new File(uri);
            // Only files longer than 128 bytes are opened here; shorter ones are left to the cache
            // lookup in findFile.
            if (file.exists() && file.length() > 128) {
                try {
                    is = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    Logger.error(e);
                }
            }
        }
        return is;
    }


    /**
     * Returns the full contents of the first source found by openStream, or null when none opens
     * or reading fails; the stream is always closed.
     */
    public byte[] readBytes(String uri) {
        byte[] byResult = null;
        InputStream is = openStream(uri);
        try {
            try {
                byResult = readAll(is);
            } catch (IOException e) {
                Logger.error(e);
            }
        } catch (Throwable e) {
            // no stream could be opened; fall through with null
        } finally {
            closeQuietly(is);
        }
        return byResult;
    }

    /**
     * Reads the file located by findFile; read errors are logged and give null.
     */
    public byte[] readCachedBytes(String imageUri, String cacheDir) {
        byte[] content = null;
        File file = findFile(imageUri, cacheDir);
        try {
            if (file.exists()) {
                InputStream is = new FileInputStream(file);
                try {
                    content = readAll(is);
                } finally {
                    closeQuietly(is);
                }
            }
        } catch (FileNotFoundException e) {
            Logger.error(e);
        } catch (IOException e) {
            Logger.error(e);
        }
        return content;
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1; the caller remains responsible
     * for closing the input.
     */
    private byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int readCount = 0;
        while (-1 != (readCount = is.read(buffer))) {
            os.write(buffer, 0, readCount);
        }
        byte[] result = os.toByteArray();
        os.flush();
        os.close();
        return result;
    }

    public void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                Logger.error(e);
            }
        }
    }

    /**
     * A resource id of 0 means no resource; any parse or lookup failure is logged and gives null.
     */
    private Drawable loadDrawableRes(int resId) {
        Drawable drawable = null;
        if (resId != 0) {
            try {
                XmlResourceParser parser = AppConfig.getContext().getResources().getXml(resId);
                drawable = Drawable.createFromXml(AppConfig.getContext().getResources(), parser);
            } catch (Resources.NotFoundException e) {
                Logger.error(e);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return drawable;
    }

    private InputStream openRawResource(int resId) {
        InputStream is = null;
        if (resId != 0) {
            try {
                is = AppConfig.getContext().getResources().openRawResource(resId);
            } catch (Resources.NotFoundException e) {
                Logger.error(e);
            }
        }
        return is;
    }

    private InputStream openAsset(String name) {
        InputStream inputStream = null;
        if (!TextUtils.isEmpty(name)) {
            try {
                inputStream = AppConfig.getContext().getAssets().open(name);
            } catch (IOException e) {
                Logger.error(e);
            }
        }
        return inputStream;
    }

    private InputStream openRawResourceStream(int resId) {
        InputStream is = null;
        if (resId != 0) {
            try {
                is = AppConfig.getContext().getResources().openRawResource(resId);
            } catch (Resources.NotFoundException e) {
                Logger.error(e);
            }
        }
        return is;
    }

    /**
     * Returns a BitmapDrawable's own bitmap without copying; other drawables are rendered into a
     * new bitmap at their intrinsic size.
     */
    public Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public File saveBitmap(Bitmap bitmap, String dirPath, String filePath) {
        return saveBitmap(bitmap, new File(dirPath, filePath));
    }

    public File saveBitmap(Bitmap bitmap, File file) {
        try {
            OutputStream os = new FileOutputStream(file);
            final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            // Images whose pixel data is under 1 MiB are saved as PNG, larger ones as JPEG at
            // quality 100; failures are logged and the file is returned regardless.
            bitmap.compress(getBitmapSize(bitmap) < 1024 * 1024 ? Bitmap.CompressFormat.PNG : compressFormat, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            Logger.error(e);
        }
        return file;
    }

    public File saveDrawable(Drawable drawable, File file) {
        return saveBitmap(toBitmap(drawable), file);
    }

}
