/*
 * Wraps the HMS scan kit for QR codes: it builds a QR bitmap from text, decodes a QR from a bitmap
 * or an image Uri, and opens the scanner screen. createQrBitmap calls createQrBitmapWithLogo with
 * black-on-white defaults. decodeQrFromUri loads the image through MediaStore and then uses
 * decodeQrFromBitmap. The launch methods only start ScanActivity for a result, with optional
 * ScanOptions under OPTIONS_KEY, and leave reading the result to the caller's onActivityResult.
 * Errors while building or decoding are logged and returned as null.
 */
package scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.elnoren.scan.ScanOptions;
import com.elnoren.scan.hms.ScanActivity;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;

public class ScanHelper {

    /**
     * Black on white, without a logo.
     */
    public static Bitmap createQrBitmap(String content, int size, int margin) {
        // Size and margin values of zero or less still get the fallbacks applied in the full
        // method.
        return createQrBitmapWithLogo(content, size, margin, Color.BLACK, Color.WHITE, null);
    }

    /**
     * 根据内容生成二维码
     * @param content 二维码的内容
     * @param size 二维码长宽尺寸
     * @param margin 二维码的Margin
     * @param color 二维码的颜色
     * @param bgColor 二维码的背景色
     * @param logoBitmap 二维码的Logo
     */
    public static Bitmap createQrBitmapWithLogo(String content,
                                                int size, int margin,
                                                int color, int bgColor,
                                                Bitmap logoBitmap) {
        // Stays null when content is null or blank, or when the kit throws or returns nothing, so
        // callers must check the result.
        Bitmap qrBitmap = null;
        if (content != null && content.trim().length() != 0) {
            // Leading and trailing spaces are trimmed before encoding, so " abc " gives the same
            // code as "abc".
            String validCode = content.trim();
            int realWidth = size;
            // A size of zero or less falls back to a 700-pixel square; width and height both use
            // realWidth.
            if (realWidth <= 0) {
                realWidth = 700;
            }
            try {
                int bitmapMargin = margin;
                // A margin that is zero or negative, or not smaller than the width, is replaced
                // with 1; for example, size 300 with margin 300 or margin -2 both use margin 1.
                if (bitmapMargin <= 0 || bitmapMargin >= realWidth) {
                    bitmapMargin = 1;
                }
                int bitmapColor = color;
                int bitmapBgColor = bgColor;
                if (bitmapBgColor == -1) {
                    bitmapBgColor = Color.WHITE;
                }
                HmsBuildBitmapOption options = new HmsBuildBitmapOption.Creator().setBitmapMargin(bitmapMargin).setBitmapColor(bitmapColor).setBitmapBackgroundColor(bitmapBgColor).setQRLogoBitmap(logoBitmap).create();
                // Builds a square QR_CODE bitmap of realWidth by realWidth pixels; any exception
                // from the kit is caught below and leaves the result null.
                qrBitmap = ScanUtil.buildBitmap(validCode, HmsScanBase.QRCODE_SCAN_TYPE, realWidth, realWidth, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return qrBitmap;
    }

    /**
     * 解码二维码
     * @param bitmap 二维码构成的Bitmap
     * @return 二维码中的信息
     */
    public static String decodeQrFromBitmap(Context context, Bitmap bitmap) {
        // Null means a null or recycled bitmap, no code found, or a decoding error.
        String qrContent = null;
        // A recycled bitmap has no pixel data, so it is rejected before the decoder is called.
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                HmsScan[] scanList = ScanUtil.decodeWithBitmap(context, bitmap, new HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create());
                if (scanList != null && scanList.length > 0) {
                    // Only the first code found is used; any other codes in the image are ignored.
                    HmsScanBase firstQr = scanList[0];
                    if (firstQr != null) {
                        qrContent = firstQr.getOriginalValue();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return qrContent;
    }

    /**
     * Loads the full image behind imgUri through the content resolver and decodes it with
     * decodeQrFromBitmap; returns null if the image cannot be loaded or contains no code.
     */
    public static String decodeQrFromUri(Context context, Uri imgUri) {
        String qrContent = null;
        Bitmap photoBitmap = null;
        try {
            // Any loading failure is logged and leaves photoBitmap null, so the method returns
            // null instead of throwing.
            photoBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imgUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (photoBitmap != null) {
            qrContent = decodeQrFromBitmap(context, photoBitmap);
        }
        return qrContent;
    }

    /**
     * Intent extra key under which ScanOptions are passed to ScanActivity.
     */
    public final static String OPTIONS_KEY = "options";
    public final static String IS_INPUT_KEY = "isInput";

    /**
     * Starts the scanner without options; the result arrives in the activity's onActivityResult
     * with requestCode.
     */
    public static void startScanActivity(Activity activity, int requestCode) {
        startScanActivityWithOptions(activity, null, requestCode);
    }

    /**
     * 开启一个扫码Activity, 结果回调由外部处理
     */
    public static void startScanActivityWithOptions(Activity activity, ScanOptions options, int requestCode) {
        Intent intent = new Intent(activity, ScanActivity.class);
        // When options is null the extra is left out entirely, so the scanner finds no options key
        // instead of a null value.
        if (options != null) {
            intent.putExtra(OPTIONS_KEY, options);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment variant: the result is delivered to the fragment's onActivityResult instead of the
     * host activity's.
     */
    public static void startScanFragment(Fragment fragment, int requestCode) {
        startScanFragmentWithOptions(fragment, null, requestCode);
    }

    public static void startScanFragmentWithOptions(Fragment fragment, ScanOptions options, int requestCode) {
        // The fragment must be attached, because getContext returns null when it is not and the
        // launch cannot go ahead.
        Intent intent = new Intent(fragment.getContext(), ScanActivity.class);
        if (options != null) {
            intent.putExtra(OPTIONS_KEY, options);
        }
        fragment.startActivityForResult(intent, requestCode);
    }
}
