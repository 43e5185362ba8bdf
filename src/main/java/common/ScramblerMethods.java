/*
 * Scrambles a bitmap by encrypting its pixel bytes with a password code and laying the ciphertext
 * out as an image 20 rows taller with a marked band in the middle, and reverses that. encodeImage
 * builds a watermark through getLetters, writes the top data, a marker row, filler rows in the
 * code's color and the bottom data, then stamps the watermark with PutOnCanvasTransparent.
 * decodeImage finds the marker row by getVersion's arithmetic, restores the bytes and decrypts,
 * using decodeImageOld's XOR scheme for v0 marks or when decryption fails. watermarkBitmap and
 * d_currentPass are static state shared across calls.
 */
package common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

import main.photoscrambler.ScramblingResult;

public class ScramblerMethods {

    private static final String TAG = "ScramblerMethods";

    /**
     * Rows added by encodeImage: one marker row plus 19 filler rows; both decoders subtract it to
     * recover the original height.
     */
    private static final int d_headerHeight = 20;
    /**
     * Strip built by getLetters and reused by encodeImage; null until the first encode.
     */
    private static Bitmap watermarkBitmap = null;
    private static int[] d_userWatermark =
            {13, 164, 78,
             255, 216, 177,
             105, 255, 212,
             2, 104, 33};
    public static String d_currentPass = "";

    /**
     * Return codes of GetImageCodeIndex for an unmarked image and for a marked image whose band
     * color matches no code.
     */
    public static int PHOTO_NOT_SCRAMBLED = -1;
    public static int PHOTO_SCRAMBLED_CODE_UNKNOWN = -2;

    public static ScramblingResult encodeImage(Bitmap bitmap, CodeDesc password, Context context) {

        ScramblingResult result;

        try {
            // Input already carrying either mark is refused, so a scrambled image is not scrambled
            // again.
            String ver = getVersion(bitmap);
            if (!ver.equals(ApplicationSettings.PhotoMark_v0) && !ver.equals(ApplicationSettings.PhotoMark_v1)) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                Log.d(TAG, "with width " + width + " and height " + height);

                // Must run before the watermark is stamped below, since it (re)builds the static
                // watermarkBitmap from the lowercased description.
                getLetters(password.getDescription().toLowerCase(Locale.US), context);

                int binary_length = width * height * 3;
                byte[] noAlphaInput = new byte[binary_length];

                // Bytes are stored blue, green, red per pixel; e.g. pixel (1,0) of a 4-wide image
                // occupies bytes 3..5 with blue at 3.
                for (int i = 0; i < height; i++) {
                    for (int j = 0; j < width; j++) {
                        noAlphaInput[(i * width + j) * 3 + 2] = (byte)Color.red(bitmap.getPixel(j, i));
                        noAlphaInput[(i * width + j) * 3 + 1] = (byte)Color.green(bitmap.getPixel(j, i));
                        noAlphaInput[(i * width + j) * 3] = (byte)Color.blue(bitmap.getPixel(j, i));
                    }
                }

                // The input is recycled on every path of this method, so callers must not reuse it
                // afterwards.
                bitmap.recycle();

                int inputLengthBeforeAES = noAlphaInput.length;
                noAlphaInput = EncryptUtils.encryptBytes(password.Code, noAlphaInput);
                // Extra bytes the encryption appended; e.g. a 2×2 image gives 12 bytes and a
                // 16-byte result means padding 4. They do not fit the pixel grid and are kept in
                // the marker row.
                int padding = noAlphaInput.length - inputLengthBeforeAES;

                int newHeight = height + d_headerHeight;

                Bitmap outputBitmap = Bitmap.createBitmap(width, newHeight, Bitmap.Config.ARGB_8888);

                // Each pixel's red takes byte 3k, green 3k+1, blue 3k+2. E.g. height 100 gives
                // newHeight 120: data rows 0..60 here, marker at row 61, filler rows 62..79, data
                // rows 60..99 at rows 80..119, so row 60 appears on both sides and decodeImage's
                // i-20 mapping lines up.
                for (int i = 0; i < newHeight / 2 + 1; i++) {
                    for (int j = 0; j < width; j++) {
                        outputBitmap.setPixel(j, i, Color.argb(255, noAlphaInput[(i * width + j) * 3] & 0xFF,
                                noAlphaInput[(i * width + j) * 3 + 1] & 0xFF,
                                noAlphaInput[(i * width + j) * 3 + 2] & 0xFF));
                    }
                }

                // Marker row: version pixels, padding length, then the bytes added by encryption
                for (int i = 0; i < width; i++) {
                    if (i == 0) {
                        // Pixels (1,1,1) and (2,2,2) make getVersion return "111222" for this
                        // image.
                        outputBitmap.setPixel(i, newHeight / 2 + 1, Color.argb(255, 1, 1, 1));
                    } else if (i == 1) {
                        outputBitmap.setPixel(i, newHeight / 2 + 1, Color.argb(255, 2, 2, 2));
                    } else if (i == 2) {
                        // Padding is stored as a gray level read back from red only, so it must
                        // stay within 0..255; with zero padding the pixel keeps the new bitmap's
                        // zero value, which decodes as 0.
                        if (padding > 0) {
                            outputBitmap.setPixel(i, newHeight / 2 + 1, Color.argb(255,
                                    padding,
                                    padding,
                                    padding));
                        }
                    } else if (padding > 0) {

                        // Takes three overflow bytes per pixel, blue first, filling missing
                        // channels with 255. E.g. padding 5 with L bytes before encryption: pixel
                        // 3 holds bytes L..L+2, pixel 4 holds L+3 in blue, L+4 in green and 255 in
                        // red, then padding is -1 and later pixels take the code color.
                        try {
                            // +2 because blue is first in order
                            outputBitmap.setPixel(i, newHeight / 2 + 1, Color.argb(255,
                                    (padding > 2 ? noAlphaInput[inputLengthBeforeAES + 2] : (byte) -1) & 0xff,
                                    (padding != 1 ? noAlphaInput[inputLengthBeforeAES + 1] : (byte) -1) & 0xff,
                                    noAlphaInput[inputLengthBeforeAES] & 0xff));

                            inputLengthBeforeAES += 3;
                            padding -= 3;

                        } catch (Exception e) {
                            // Reading past the encrypted array ends the overflow run: this pixel
                            // stays unset and the following ones get the code color.
                            padding = 0;
                        }

                    } else {
                        outputBitmap.setPixel(i, newHeight / 2 + 1, Color.argb(255,
                                Color.red(password.getAssociatedColor()),
                                Color.green(password.getAssociatedColor()),
                                Color.blue(password.getAssociatedColor())));
                    }
                }

                // Filler rows in the code's color; GetImageCodeIndex reads pixel 0 of the first of
                // these rows to identify the code.
                for (int i = newHeight / 2 + 2; i < newHeight / 2 + d_headerHeight; i++) {
                    for (int j = 0; j < width; j++) {

                        outputBitmap.setPixel(j, i, Color.argb(255, Color.red(password.getAssociatedColor()),
                                Color.green(password.getAssociatedColor()),
                                Color.blue(password.getAssociatedColor())));
                    }
                }

                // Bottom part takes data row i-20, continuing the byte stream from the middle row
                // onward.
                for (int i = newHeight / 2 + d_headerHeight; i < newHeight; i++)
                    for (int j = 0; j < width; j++) {
                        outputBitmap.setPixel(j, i, Color.argb(255, noAlphaInput[((i - d_headerHeight) * width + j) * 3] & 0xFF,
                                noAlphaInput[((i - d_headerHeight) * width + j) * 3 + 1] & 0xFF,
                                noAlphaInput[((i - d_headerHeight) * width + j) * 3 + 2] & 0xFF));
                    }

                // The watermark is centred horizontally and starts at the vertical middle, which
                // PutOnCanvasTransparent may move down one row.
                result = new ScramblingResult("", "", "", true,
                        PutOnCanvasTransparent(outputBitmap, watermarkBitmap, (outputBitmap.getWidth() / 2 - watermarkBitmap.getWidth() / 2), outputBitmap.getHeight() / 2, watermarkBitmap.getHeight(), watermarkBitmap.getWidth(), outputBitmap.getWidth()));
            } else {
                bitmap.recycle();
                result = new ScramblingResult("", "", "Photo already scrambled!", false);
            }
        } catch (Exception exc) {
            bitmap.recycle();
            Log.d(TAG, "Error during scrambling: " + exc.getMessage());
            result = new ScramblingResult("", "", exc.getMessage(), false);
        }

        return result;
    }

    public static ScramblingResult decodeImage(Bitmap bitmap, CodeDesc password) {
        ScramblingResult result;

        try {
            Log.d(TAG, "decodeImage");

            String ver = getVersion(bitmap);
            if (ver.equals(ApplicationSettings.PhotoMark_v0))
                    return decodeImageOld(bitmap, password);
            else if (ver.equals(ApplicationSettings.PhotoMark_v1)){

                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int newHeight = height - d_headerHeight;

                // Same formula as getVersion; e.g. encoded height 120 gives 61, matching
                // encodeImage's newHeight/2+1.
                int checkPixel = (height + 1) % 2 > 0 ? ((height + 1) / 2 + 1) : (height + 1) / 2;
                // Red of pixel 2 carries the padding count written by encodeImage.
                int padding = Color.red(bitmap.getPixel(2, checkPixel));

                byte[] output = new byte[newHeight * width * 4];
                // Holds the original pixel bytes plus the overflow bytes filled from the marker
                // row below.
                byte[] noAlphaInput = new byte[newHeight * width * 3 + padding];

                for (int i = 0; i < height; i++) {
                    for (int j = 0; j < width; j++) {

                        // Skips the marker and filler rows; upper rows map to themselves and lower
                        // rows to i-20, undoing encodeImage's layout, with bytes read in the red,
                        // green, blue order the encoder wrote.
                        if(i <= height / 2 || i >= height / 2 + d_headerHeight) {
                            noAlphaInput[((i <= height / 2 ? i : i - d_headerHeight) * width + j) * 3] = (byte)Color.red(bitmap.getPixel(j, i));
                            noAlphaInput[((i <= height / 2 ? i : i  - d_headerHeight) * width + j) * 3 + 1] = (byte)Color.green(bitmap.getPixel(j, i));
                            noAlphaInput[((i <= height / 2 ? i : i  - d_headerHeight) * width + j) * 3 + 2] = (byte)Color.blue(bitmap.getPixel(j, i));
                        }
                    }
                }

                // Restore the encryption padding bytes stored in the marker row
                for(int i = 0 ; i < padding/3+1; i++){
                    // Runs padding/3+1 passes; writes past the array end throw and are ignored, so
                    // e.g. padding 5 fills L..L+2, then L+3 and L+4 before the pass stops.
                    try {
                        noAlphaInput[noAlphaInput.length - padding + i*3] = (byte)Color.blue(bitmap.getPixel(3 + i, checkPixel));
                        noAlphaInput[noAlphaInput.length - padding + i*3 + 1] = (byte)Color.green(bitmap.getPixel(3 + i, checkPixel));
                        noAlphaInput[noAlphaInput.length - padding + i*3 + 2] = (byte)Color.red(bitmap.getPixel(3 + i, checkPixel));

                    } catch (Exception e) {

                    }
                }

                try {
                    // If decryption or rebuilding throws, the catch below retries the whole image
                    // with decodeImageOld.
                    noAlphaInput = EncryptUtils.decryptBytes(password.Code, noAlphaInput);

                    // Widens to four bytes per pixel; the fourth byte is never read when the
                    // bitmap is rebuilt.
                    for (int i = 0; i < output.length; i+=4){
                        output[i] = noAlphaInput[(i/4) * 3];
                        output[i+1] = noAlphaInput[(i/4) * 3 + 1];
                        output[i+2] = noAlphaInput[(i/4) * 3 + 2];
                        output[i+3] = (byte) 255;
                    }

                    Bitmap outputBitmap = Bitmap.createBitmap(width, newHeight, Bitmap.Config.ARGB_8888);

                    for (int i = 0; i < newHeight; i++) {
                        for (int j = 0; j < width; j++) {
                            // Byte 2 of each group becomes red and byte 0 blue, undoing the
                            // blue-first order of encodeImage.
                            outputBitmap.setPixel(j, i, Color.argb(255, output[(i * width + j) * 4 + 2] & 0xFF,
                                    output[(i * width + j) * 4 + 1] & 0xFF,
                                    output[(i * width + j) * 4] & 0xFF));
                        }
                    }

                    // This success path leaves the input bitmap unrecycled; the other paths
                    // recycle it.
                    result = new ScramblingResult("", "", "", true, outputBitmap);
                } catch (Exception e) {
                    Log.d(TAG, "decodeImage error: " + e.getMessage());

                    return decodeImageOld(bitmap, password);
                }

            } else {
                result = new ScramblingResult("", "", "Photo not scrambled!", false);
            }
        } catch (Exception exc) {
            Log.d(TAG, "decodeImage error: " + exc.getMessage());
            bitmap.recycle();
            result = new ScramblingResult("", "", exc.getMessage(), false);
        }

        return result;
    }

    private static ScramblingResult decodeImageOld(Bitmap bitmap, CodeDesc password){

        ScramblingResult result;

        try {
            Log.d(TAG, "decodeImage");
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            String code = password.getCode();
            byte[] key = code.getBytes();
            MessageDigest sha = null;
            try {
                sha = MessageDigest.getInstance("SHA-1");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            key = sha.digest(key);
            byte[] num = Base64.encodeToString(key, Base64.DEFAULT).getBytes();
            Log.d(TAG, "Size of bytecode " + num.length);
            // Coefficients come from fixed characters of the Base64 text of the SHA-1 digest; 20
            // digest bytes encode to 28 characters plus a line break, so indices up to 10 exist.
            int a1 = num[0] + num[1];
            int a2 = num[2];
            int a3 = num[3] + num[4];
            int b1 = num[6];
            int b2 = num[8];
            int b3 = num[9] + num[10];

            int newHeight = height - d_headerHeight;

            Bitmap output = Bitmap.createBitmap(width, newHeight, Bitmap.Config.ARGB_8888);
            output.setHasAlpha(false);

            byte[] userMask;
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {

                    if(i <= height / 2 || i >= height / 2 + d_headerHeight) {
                        if (i % 2 == 0) {
                            // The mask is a product of row and column terms; int arithmetic wraps
                            // on overflow and ByteBuffer writes big-endian, so bytes 1..3 are
                            // key1's low three bytes. Even and odd rows use different coefficient
                            // orders and offsets.
                            int key1 = 4082 + ((i + a3 + 356) * (i + a2 - 98) * (i + a1 + 13) * (j + b3 - 7) * (j + b2 - 49) *
                                    (j + b1 - 90));
                            userMask = ByteBuffer.allocate(4).putInt(key1).array();
                        } else {
                            int key1 = 2048 + ((i + a1 + 356) * (i + a2 - 98) * (i + a3 + 13) * (j + b1 - 7) * (j + b2 - 49) *
                                    (j + b3 - 90));
                            userMask = ByteBuffer.allocate(4).putInt(key1).array();
                        }

                        int oldPixelColor = bitmap.getPixel(j, i);
                        int red, green, blue;

                        if (j == 0) {
                            blue = (Color.blue(oldPixelColor) ^ userMask[1]) & 0xff;
                            green = (Color.green(oldPixelColor) ^ userMask[2]) & 0xff;
                            red = (Color.red(oldPixelColor) ^ userMask[3]) & 0xff;
                        } else {
                            // After the first column each pixel is also XORed with the already
                            // decoded pixel to its left, so decoding must run left to right.
                            int previousPixelColor = output.getPixel(j - 1, i <= height / 2 ? i : i - d_headerHeight);

                            blue = (Color.blue(oldPixelColor) ^ userMask[1]);
                            blue = (Color.blue(previousPixelColor) ^ blue) & 0xff;

                            green = (Color.green(oldPixelColor) ^ userMask[2]);
                            green = (Color.green(previousPixelColor) ^ green) & 0xff;

                            red = (Color.red(oldPixelColor) ^ userMask[3]);
                            red = (Color.red(previousPixelColor) ^ red) & 0xff;
                        }
                        output.setPixel(j, i <= height / 2 ? i : i - d_headerHeight, Color.rgb(red, green, blue));
                    }
                }
            }

            bitmap.recycle();

            result = new ScramblingResult("", "", "", true, output);
        } catch (Exception exc) {
            Log.d(TAG, "decodeImage error: " + exc.getMessage());
            bitmap.recycle();
            result = new ScramblingResult("", "", exc.getMessage(), false);
        }

        return result;
    }

    private static void getLetters(String input, Context context) {
        // The strip is rebuilt unless this test finds input the same as d_currentPass.
        if (d_currentPass != input && d_userWatermark != null) {
            ArrayList<Integer> glyphPixels = new ArrayList<Integer>();

            // Text is framed by '&' and a space on each side; e.g. "ab" becomes "& ab &", six
            // glyphs.
            String watermark = "& " + input + " &";
            int totalWidth = 0;
            int height = 0;

            for (char c : watermark.toCharArray()) {
                String fileName = String.valueOf(c);

                // Digits map to "num" plus the digit, '&' to "star" and space to "space"; any
                // other character is the drawable name itself, so each character must have a
                // matching drawable.
                for (int x = 0; x < 10; x++) {
                    if (fileName.equals("" + x))
                        fileName = "num" + x;
                }

                if (c == '&')
                    fileName = "star";
                else if (c == ' ')
                    fileName = "space";


                Resources res = context.getResources();
                int resourceId = res.getIdentifier(fileName, "drawable", context.getPackageName());

                Bitmap b = BitmapFactory.decodeResource(context.getResources(), resourceId);
                int[] pixels = new int[b.getHeight() * b.getWidth()];
                b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());

                totalWidth += b.getWidth();
                height = b.getHeight();

                for (Integer pixel : pixels) {
                    glyphPixels.add(pixel);
                }

            }

            int[] watermarkPixels = new int[height * totalWidth];

            // Interleave the per-letter glyphs row by row into a single strip
            int index = 0;
            // Assumes every glyph is 15 wide and 20 tall (300 pixels); e.g. six glyphs give a
            // 90×20 strip, and glyph k's row i, column j comes from k*300+i*15+j.
            for (int i = 0; i < 20; i++)
                for (int k = 0; k < watermark.length(); k++)
                    for (int j = 0; j < 15; j++)
                        watermarkPixels[index++] = glyphPixels.get(k * 300 + i * 15 + j);

            watermarkBitmap = Bitmap.createBitmap(watermarkPixels, totalWidth, height, Bitmap.Config.ARGB_8888);

            // Recorded only after a successful build, so a failed build is retried on the next
            // call.
            d_currentPass = input;
        }
    }

    /**
     * Copies each image pixel whose ARGB value is nonzero onto canvas at (x, y), so fully
     * transparent black pixels leave the canvas showing. If the canvas pixels at (x, y) and (x,
     * y+1) differ, the image starts one row lower. Writes in place and returns the same canvas; an
     * image reaching past the canvas edges makes getPixel or setPixel throw.
     */
    private static Bitmap PutOnCanvasTransparent(Bitmap canvas, Bitmap image, int x, int y, int imageheight, int imagewidth, int CanvasWidth) {

        if (canvas.getPixel(x, y) != canvas.getPixel(x, y + 1))
            y++;

        for (int k = y; k < y + imageheight; k++)
            for (int l = x; l < x + imagewidth; l++) {
                if (image.getPixel(l - x, k - y) != 0)
                    canvas.setPixel(l, k, image.getPixel(l - x, k - y));
            }

        return canvas;
    }

    private static String getVersion(Bitmap input){
        int height = input.getHeight();
        // Marker row index, equal to encodeImage's newHeight/2+1 for the encoded height; the
        // result concatenates blue, green and red of pixels 0 and 1 as decimal text, and throws
        // for images without pixel 1 on that row.
        int i = (height + 1) % 2 > 0 ? ((height + 1) / 2 + 1) : (height + 1) / 2;

        return "" + Color.blue(input.getPixel(0, i)) + Color.green(input.getPixel(0, i)) + Color.red(input.getPixel(0, i)) +
                Color.blue(input.getPixel(1, i)) + Color.green(input.getPixel(1, i)) + Color.red(input.getPixel(1, i));
    }

    //region GetCodeIndex
    public static int GetImageCodeIndex(Bitmap input){

        int height = input.getHeight();
        int i = (height + 1) % 2 > 0 ? ((height + 1) / 2 + 1) : (height + 1) / 2;

        input.getPixel(0, i);
        input.getPixel(1, i);
        input.getPixel(0, i + 1);

        String ver = getVersion(input);

        // A marked image is matched against each code by pixel 0 of the first filler row, which
        // encodeImage paints in the code's color.
        if (ver.equals(ApplicationSettings.PhotoMark_v0) || ver.equals(ApplicationSettings.PhotoMark_v1)) {
            // The first code in CodeDesc.Codes with equal red, green and blue wins; alpha is
            // ignored.
            for (CodeDesc code : CodeDesc.Codes) {

                if (Color.red(input.getPixel(0, i + 1)) == Color.red(code.AssociatedColor)
                        && Color.green(input.getPixel(0, i + 1)) == Color.green(code.AssociatedColor)
                        && Color.blue(input.getPixel(0, i + 1)) == Color.blue(code.AssociatedColor))
                    return code.ID;
            }

            return PHOTO_SCRAMBLED_CODE_UNKNOWN;

        }else {

            return PHOTO_NOT_SCRAMBLED;
        }

    }
    //endregion

}
