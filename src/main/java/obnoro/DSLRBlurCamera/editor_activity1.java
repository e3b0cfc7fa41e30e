/*
 * Runs the photo editing screen: it loads the picture named in shared preferences into
 * originalImage, lets the user add GPU colour filters, brush overlays, frames, stickers and text,
 * then saves the composed view as a JPEG and opens a share dialog. onCreate reads the stored path
 * and Base64 images, builds the font and sticker lists, wires every toolbar button and sets
 * originalImage several times, so the last non-empty source wins. Filter thumbnails are rendered
 * by a background task whose callbacks build views on the UI thread, and a tap on one renders that
 * filter onto originalBitmap. Brush picks share static bitmaps and one static rotation matrix that
 * every pick turns further, while stickers and text get random ids in itemIds so their handles can
 * be hidden before a capture. Crop, rotate and adjust run in other activities; the crop result
 * comes back through onActivityResult and a rotated image is reread from preferences in onRestart.
 */
package obnoro.DSLRBlurCamera;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import obnoro.DSLRBlurCamera.filters.Filter1977;
import obnoro.DSLRBlurCamera.filters.FilterAmaro;
import obnoro.DSLRBlurCamera.filters.FilterBrannan;
import obnoro.DSLRBlurCamera.filters.FilterEarlybird;
import obnoro.DSLRBlurCamera.filters.FilterHefe;
import obnoro.DSLRBlurCamera.filters.FilterHudson;
import obnoro.DSLRBlurCamera.filters.FilterInkwell;
import obnoro.DSLRBlurCamera.filters.FilterLomo;
import obnoro.DSLRBlurCamera.filters.FilterLordKelvin;
import obnoro.DSLRBlurCamera.filters.FilterNashville;
import obnoro.DSLRBlurCamera.filters.FilterRise;
import obnoro.DSLRBlurCamera.filters.FilterSierra;
import obnoro.DSLRBlurCamera.filters.FilterSutro;
import obnoro.DSLRBlurCamera.filters.FilterToaster;
import obnoro.DSLRBlurCamera.filters.FilterValencia;
import obnoro.DSLRBlurCamera.filters.FilterWalden;
import obnoro.DSLRBlurCamera.filters.FilterXpRoll;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import com.squareup.picasso.Picasso;
import yuku.ambilwarna.AmbilWarnaDialog;

public class editor_activity1 extends FragmentActivity {

    /**
     * Index into filterList of the last filter applied, set to the tapped frame's position minus
     * one in effectClickListener; -1 means no filter has been chosen yet. It is public static, so
     * it belongs to the class rather than to one screen instance.
     */
    public static int selectedFilterIndex = -1;
    /**
     * Image handed to the GPU renderer. Each thumbnail tap first resets it to originalBitmap and
     * then replaces it with the rendered result, so in this class every filter starts from the
     * unfiltered picture.
     */
    public static Bitmap filterInput;
    /**
     * Last filter output; after a render it refers to the same bitmap as filterInput and
     * currentBitmap.
     */
    public static Bitmap filteredBitmap;
    /**
     * The four brush pieces for the current magic pick, decoded from mipmaps, scaled and turned by
     * transformMatrix in setupMagicAdapter. The second piece's rotated result goes here, while
     * effectLayer2 keeps the scaled but unrotated piece; pieces 1, 3 and 4 overwrite their own
     * fields with their rotated results.
     */
    public static Bitmap rotatedLayer2;
    public static Bitmap effectLayer1;
    public static Bitmap effectLayer2;
    public static Bitmap effectLayer3;
    public static Bitmap effectLayer4;
    /**
     * Snapshot of editContainer taken by captureDrawing at the start of each pick and shown in
     * magicImage, so earlier strokes stay visible after the old MaskView is detached.
     */
    public static Bitmap magicBitmap;
    /**
     * Position of the last tapped brush, 0 to 9, which chooses the resource set and sizes in
     * setupMagicAdapter.
     */
    public static int magicIndex = 0;
    /**
     * One matrix shared by all picks. postRotate only adds to it and nothing in this class resets
     * it, so each pick starts from the total angle the previous pick left behind.
     */
    public static Matrix transformMatrix = new Matrix();
    /**
     * Holds an index from randomInRange(0, 12) into ROTATION_ANGLES, and the same number is also
     * passed to postRotate as degrees, adding 0 to 12 degrees to the shared matrix.
     */
    public static int randomRotation = 0;
    /**
     * Angles in degrees chosen by index. The calls in this class draw indexes 0 to 12, so index 3
     * gives 90, index 7 gives 224 and index 12 gives 150.
     */
    public static Integer[] ROTATION_ANGLES = new Integer[]{0, 30, 60, 90, 150, 180, 210, 224, 270, 300,
        330, 360, 150, 180, 200};
    /**
     * Returns a uniformly chosen integer from min to max inclusive. range is max - min + 1, so (0,
     * 12) gives nextInt(13), a value 0 to 12, and adding min shifts it into place; (5, 7) gives
     * nextInt(3) + 5, that is 5, 6 or 7. If max is below min the range is zero or negative and
     * nextInt throws IllegalArgumentException. A new Random is made on every call.
     */
    public static int randomInRange(int min, int max) {
        Random rand = new Random();
        int range = max - min + 1;
        int randomNumber = rand.nextInt(range) + min;

        return randomNumber;
    }
    /**
     * Static, so its value is shared by every instance of this screen; drawButton reads it to
     * decide which brush controls to show.
     */
    private static boolean magicPanelVisible = true;
    /**
     * Replaced by loadInterstitialAd after each close, because one interstitial object can be
     * shown only once.
     */
    private InterstitialAd interstitialAd;
    private AdView adView;
    /**
     * Last random view id made by a brush pick or a sticker tap; the sticker path sets it as the
     * view id and records it in itemIds.
     */
    private int randomId;
    private int lastSelected = -1;
    /**
     * effectCounter counts filter thumbnails labelled so far and is reset to 0 by loadFilters and
     * by ThumbnailLoadTask.onPostExecute. comeFrom is the stored "comefrom" value; 1 turns the
     * source photo 90 degrees and opens the crop and adjust panels.
     */
    int effectCounter, comeFrom;
    int layerIndex = 0;
    /**
     * One renderer reused for every filter: setFilter and setImage must both be called before
     * getBitmapWithFilterApplied, as the delayed runnable in effectClickListener does.
     */
    GPUImage gpuFilter;
    ImageView originalImage;
    RelativeLayout cropLayout, adjustLayout;
    LinearLayout effectList;
    ImageView frameImage;
    HorizontalScrollView filterScroll;
    FrameLayout imageContainer;
    ProgressDialog progressDialog;
    ImageView cropButton, rotateButton, adjustButton, effectButton, compareButton, drawButton,
            frameButton, stickerButton, textButton, nextButton, previousButton;
    Bitmap frameBitmap = null;
    MagicAdapter magicAdapter;
    FrameAdapter frameAdapter;
    /**
     * frameIds and magicEffects are indexed by list position in their horizontal lists; the four
     * sticker lists back the four category buttons of the sticker dialog; itemIds holds the id of
     * every sticker and text view added, which hideControlItems walks.
     */
    ArrayList<Integer> frameIds, magicEffects, stickerIdsOne, stickerIdsTwo, stickerIdsThree,
            stickerIdsFour, itemIds;
    /**
     * filePath, rotatedBase64, editedBase64 and mosaicBase64 come from the preference keys
     * "filepath", "rotatebmp", "editbmp" and "Mosaic"; an empty string means the key is absent.
     * fontExtensionLower is the lower-case extension used to build font asset names.
     */
    String filePath, editedBase64, rotatedBase64, mosaicBase64, fontExtension, fontExtensionLower,
            hueSetting;
    SharedPreferences prefs;
    ImageView privacyButton;
    View lineCrop, lineRotate, lineAdjust, lineEffect, lineFrame, lineDraw, lineSticker, lineText,
            linePrivacy;
    HorizontalScrollView footerScroll;
    /**
     * The 29 fonts loaded in onCreate; the position in the font grid of the text dialog is the
     * index into this list.
     */
    ArrayList<Typeface> typefaces;
    /**
     * These persist between text dialogs on the same screen, so a new text starts with the font
     * and colour chosen last. Both colours begin as white in the constructor.
     */
    int fontIndex = 0, textColor, pickedColor;
    /**
     * The MaskView currently attached to editContainer; brush picks and the clear button replace
     * it with a new instance, and tool buttons switch its touch drawing on or off.
     */
    MaskView drawView;
    private HorizontalListView magicList, frameList;
    private ImageView doneMagicButton, clearMagicButton;
    private int textId, stickerResId;
    private ImageView magicImage;
    ArrayList<Integer> addedIds;
    ImageView compareImage;
    ImageView editingNextButton, editingBackButton;
    /**
     * Index 0 is the Original frame added in addOriginalThumbnail, then one frame per filter
     * response in arrival order, so frame i stands for filterList entry i - 1.
     */
    ArrayList<LinearLayout> effectThumbFrames;
    RelativeLayout editContainer;
    TextStickerView textSticker;
    Animation slideAnimation;
    /**
     * Exactly one of these is true after any category button is tapped; the sticker grid reads
     * them to pick which id list a tapped position indexes.
     */
    boolean stickerCategoryOne, stickerCategoryTwo, stickerCategoryThree, stickerCategoryFour;
    /**
     * Filled by loadFilters in the same order as filterNames; the thumbnail labels, frame tags and
     * effectClickListener's index all depend on that order.
     */
    List<GPUImageFilter> filterList = new ArrayList<GPUImageFilter>();

   public static Bitmap decodeBase64Bitmap(String base64) {

        // Malformed Base64 throws IllegalArgumentException, and bytes that are not an image give a
        // null bitmap.
        byte[] decodeByte = Base64.decode(base64, Base64.DEFAULT);

        return BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.length);

    }

    /**
     * The reverse of decodeBase64Bitmap: the bitmap compressed at quality 100, as Base64 text. This
     * is how "rotatebmp", "editbmp" and "Mosaic" are stored.
     */
    public static String encodeBase64Bitmap(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(format, 100, bytes);
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }
    /**
     * Field initializers such as filterList, effectLayouts and thumbsEnabled run before this body,
     * so they are already set. The body sets white as the starting text and picker colour and
     * derives the lower-case extension that onCreate appends to "1" through "29" to name the font
     * assets.
     */
    public editor_activity1() {
        startIndex = 1;
        fontExtension = ".TTF";
        stickerCategoryOne = false;
        stickerCategoryTwo = false;
        stickerCategoryThree = false;
        stickerCategoryFour = false;
        pickedColor = Color.parseColor("#ffffff");
        textColor = Color.parseColor("#ffffff");
        fontIndex = 0;
        typefaces = new ArrayList<Typeface>();
        itemIds = new ArrayList<Integer>();
        addedIds = new ArrayList<Integer>();
        stickerIdsOne = new ArrayList<Integer>();
        stickerIdsTwo = new ArrayList<Integer>();
        stickerIdsThree = new ArrayList<Integer>();
        stickerIdsFour = new ArrayList<Integer>();
        fontExtensionLower = fontExtension.toLowerCase();
    }
    /**
     * sourceBitmap is decoded from filePath in onCreate; originalBitmap is the picture the effect
     * tools start from, taken from originalImage when the effect button is tapped; currentBitmap
     * holds the last filter result.
     */
    Bitmap sourceBitmap, overlayBitmap, currentBitmap, originalBitmap;
    int startIndex;
    LinearLayout frameListContainer, magicPanel;
    /**
     * Seventeen labels, one per filterList entry in the same order; thumbCallback labels each
     * thumbnail by effectCounter, so the n-th response receives the n-th name.
     */
    String[] filterNames = new String[]{"1977", "Amaro", "Brannan", "Earlybird", "Hefe", "Hudson",
        "Inkwell", "Lomo", "Lord Kelvin", "Nashville", "Rise", "Sierra", "Sutro", "Toaster",
        "Valencia", "Walden", "Xp roll"};
    
    /**
     * Called by GPUImage.getBitmapForMultipleFilters once per filter with a filtered thumbnail, on
     * the background thread of ThumbnailLoadTask. Views may only be built on the UI thread, so the
     * work is posted with runOnUiThread. Names and tags assume the responses arrive in filterList
     * order.
     */
    GPUImage.ResponseListener<Bitmap> thumbCallback = new GPUImage.ResponseListener<Bitmap>() {

        @Override
        public void response(final Bitmap bitmap) {
            if (thumbsEnabled) {
                runOnUiThread(new Runnable() {

                    public void run() {

                        LinearLayout thumbLayout = new LinearLayout(getApplicationContext());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        thumbLayout.setLayoutParams(params);
                        thumbLayout.setGravity(Gravity.CENTER);
                        // Dimension resources are returned in pixels as floats and truncated to
                        // int; the same side padding is used on left and right.
                        int pad = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
                        int padl = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
                        thumbLayout.setPadding(padl, pad, padl, pad);
                        View inLayout = getLayoutInflater().inflate(R.layout.lay_thumb, null);
                        LinearLayout thumbFrame = (LinearLayout) inLayout.findViewById(R.id.llThumb);
                        ImageView effectThumb = (ImageView) inLayout
                                .findViewById(R.id.ivThumb);
                        effectThumb.setImageBitmap(bitmap);
                        TextView tvEffectName = (TextView) inLayout
                                .findViewById(R.id.tvEffectName);
                        // effectCounter is read before it is incremented, so the first response
                        // gets filterNames[0], "1977", and tag 1. Since Original already sits at
                        // index 0, that tag equals the frame's index in effectThumbFrames.
                        tvEffectName.setText(filterNames[effectCounter]);
                        tvEffectName.setTextColor(Color.parseColor("#000000"));
                        effectCounter++;
                        thumbFrame.setTag(effectCounter);
                        thumbFrame.setOnClickListener(effectClickListener);
                        if (thumbsEnabled) {
                            effectThumbFrames.add(thumbFrame);
                            thumbLayout.addView(inLayout);
                            // The thumbnail's parent is cast to FrameLayout, so lay_thumb must
                            // place ivThumb directly inside a FrameLayout, or this throws
                            // ClassCastException.
                            effectLayouts.add((FrameLayout) effectThumb.getParent());
                            effectsContainer.addView(thumbLayout);
                        }

                    }
                });
            }
        }
    };
    ArrayList<FrameLayout> effectLayouts = new ArrayList<FrameLayout>();

    boolean thumbsEnabled = true;
    LinearLayout effectsContainer;

    /**
     * Finds the tapped frame by identity in effectThumbFrames, not by its tag. The loop starts at
     * 1, so the Original frame at index 0 runs no filter; its picture has its own click handler.
     * Example: the frame at index 3 sets selectedFilterIndex to 2, which is FilterBrannan, the
     * third entry of filterList.
     */
    OnClickListener effectClickListener = new OnClickListener() {
        public void onClick(View v) {
            for (int i = 1; i < effectThumbFrames.size(); i++) {
                Log.d("filterapply", "filterapply");
                if (v == effectThumbFrames.get(i)) {
                    Log.d("filterapply", "filterapply11");
                    selectedFilterIndex = i - 1;
                    // Starting again from originalBitmap means choosing Amaro and then Hudson
                    // shows Hudson on the unfiltered picture, not on top of the Amaro result.
                    filterInput = originalBitmap;
                    // This overload shows an indeterminate spinner that cannot be cancelled by the
                    // user, so it stays up until the delayed render dismisses it.
                    progressDialog = ProgressDialog.show(editor_activity1.this, "", "appling...", true);
                    progressDialog.show();
                    // The filter work is put off by 3000 ms so that the progress dialog shows
                    // first. It runs on this Handler's thread, which is the UI thread here. The
                    // filter from filterList at selectedFilterIndex is passed first, then
                    // filterInput, and what getBitmapWithFilterApplied() returns becomes the new
                    // current image.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            gpuFilter.setFilter(filterList.get(selectedFilterIndex));
                            gpuFilter.setImage(filterInput);
                            filterInput = gpuFilter.getBitmapWithFilterApplied();
                            // The same rendered bitmap is now referenced by the statics
                            // filterInput and filteredBitmap and the field currentBitmap, and is
                            // shown in originalImage.
                            filteredBitmap = filterInput;
                            originalImage.setImageBitmap(filterInput);
                            currentBitmap = filterInput;
                            progressDialog.dismiss();
                        }
                    }, 3000);

                }
            }
        }
    };

    /**
     * Builds the filter thumbnail strip: onPreExecute on the UI thread creates the frame list and
     * adds Original at index 0, doInBackground renders every filter on one small thumbnail, and
     * onPostExecute resets the label counter. The Bitmap result type carries nothing; every path
     * returns null.
     */
    private class ThumbnailLoadTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {

            try {
                GPUImage.getBitmapForMultipleFilters(
                        ThumbnailUtils.extractThumbnail(originalBitmap, 150, 150), filterList, thumbCallback);

            } catch (Exception e) {
                // Any failure here, for example a null originalBitmap, is only logged; the strip
                // keeps whatever thumbnails were delivered before it.
                e.printStackTrace();
                return null;
            }

            return null;

        }

        protected void onPreExecute() {
            super.onPreExecute();
            // A new frame list is made on every run, before Original is added, so index 0 is
            // always Original within this run.
            effectThumbFrames = new ArrayList<LinearLayout>();
            addOriginalThumbnail();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread after doInBackground returns; the runnables that thumbCallback
            // posted during the render were queued on the UI thread before this, so the counter is
            // reset only after every thumbnail has been labelled.
            effectCounter = 0;

        }

    }

    /**
     * Adds the unfiltered thumbnail first, so it holds index 0 in effectThumbFrames and
     * effectLayouts and sits leftmost in effectsContainer. Unlike filter thumbnails its width is
     * MATCH_PARENT. It must run on the UI thread after originalBitmap is set, which onPreExecute
     * guarantees when called from the effect button.
     */
    public void addOriginalThumbnail() {
        LinearLayout thumbLayout = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        thumbLayout.setLayoutParams(params);
        thumbLayout.setGravity(Gravity.CENTER);
        int pad = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
        int padl = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
        thumbLayout.setPadding(padl, pad, padl, pad);
        View inLayout = getLayoutInflater().inflate(R.layout.lay_thumb, null);
        LinearLayout thumbFrame = (LinearLayout) inLayout.findViewById(R.id.llThumb);
        ImageView effectThumb = (ImageView) inLayout.findViewById(R.id.ivThumb);
        effectThumb.setImageBitmap(ThumbnailUtils.extractThumbnail(originalBitmap, 150, 150));
        TextView tvEffectName = (TextView) inLayout.findViewById(R.id.tvEffectName);
        tvEffectName.setText("Original");
        tvEffectName.setTextColor(Color.parseColor("#000000"));
        // Tapping the picture inside the Original frame shows originalBitmap again; currentBitmap
        // and filteredBitmap still hold the last filter result.
        effectThumb.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                originalImage.setImageDrawable(new BitmapDrawable(originalBitmap));
            }
        });
        // Tag 0 marks Original and filter frames carry tags 1 to 17; effectClickListener matches
        // frames by identity, so these tags are not read in this class.
        thumbFrame.setTag(0);
        thumbFrame.setOnClickListener(effectClickListener);
        effectThumbFrames.add(thumbFrame);
        thumbLayout.addView(inLayout);
        effectLayouts.add((FrameLayout) effectThumb.getParent());
        effectsContainer.addView(thumbLayout);
    }

    /**
     * Adds seventeen filters in filterNames order. If a constructor throws, the exception is only
     * logged and the filters after it are not added, which would leave later names paired with the
     * wrong filters. It is called once from onCreate; calling it again would append a second set.
     */
    public void loadFilters() {
        try {


            filterList.add(new Filter1977(getApplicationContext()));
            filterList.add(new FilterAmaro(getApplicationContext()));
            filterList.add(new FilterBrannan(getApplicationContext()));
            filterList.add(new FilterEarlybird(getApplicationContext()));
            filterList.add(new FilterHefe(getApplicationContext()));
            filterList.add(new FilterHudson(getApplicationContext()));
            filterList.add(new FilterInkwell(getApplicationContext()));
            filterList.add(new FilterLomo(getApplicationContext()));
            filterList.add(new FilterLordKelvin(getApplicationContext()));
            filterList.add(new FilterNashville(getApplicationContext()));
            filterList.add(new FilterRise(getApplicationContext()));
            filterList.add(new FilterSierra(getApplicationContext()));
            filterList.add(new FilterSutro(getApplicationContext()));
            filterList.add(new FilterToaster(getApplicationContext()));
            filterList.add(new FilterValencia(getApplicationContext()));
            filterList.add(new FilterWalden(getApplicationContext()));
            filterList.add(new FilterXpRoll(getApplicationContext()));
            effectCounter = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Ten brush previews; a list position from 0 to 9 becomes magicIndex and picks the matching
     * branch in setupMagicAdapter, so this order must match those branches.
     */
    private void setupMagicList() {

        magicEffects = new ArrayList<Integer>();
        magicEffects.add(R.drawable.flbr);
        magicEffects.add(R.drawable.brush7);
        magicEffects.add(R.drawable.bbrush1);
        magicEffects.add(R.drawable.bbrush81);
        magicEffects.add(R.drawable.brush6);
        magicEffects.add(R.drawable.bbrush3);
        magicEffects.add(R.drawable.brss1);
        magicEffects.add(R.drawable.bbrush4);
        magicEffects.add(R.drawable.brush4);
        magicEffects.add(R.drawable.maple);

    }
    /**
     * Snapshots editContainer, including the strokes on the attached MaskView and any stickers,
     * through the view drawing cache. Turning the cache off after createBitmap lets the next call
     * build a fresh one instead of reusing old pixels. setConfig exists only from KitKat (API 19),
     * hence the version check.
     */
    private Bitmap captureDrawing(){
        editContainer.setDrawingCacheEnabled(true);

        Bitmap bmp = Bitmap.createBitmap(editContainer.getDrawingCache());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        bmp.setConfig(Bitmap.Config.ARGB_8888);
        }
        editContainer.setDrawingCacheEnabled(false);

        return bmp;
    }
    /**
     * Fifteen frame drawables; the tapped position in frameList is the index into this list.
     */
    private void setupFrameList() {

        frameIds = new ArrayList<Integer>();
        frameIds.add(R.drawable.frame1);
        frameIds.add(R.drawable.frame2);
        frameIds.add(R.drawable.frame3);
        frameIds.add(R.drawable.frame4);
        frameIds.add(R.drawable.frame5);
        frameIds.add(R.drawable.frame6);
        frameIds.add(R.drawable.frame7);
        frameIds.add(R.drawable.frame8);
        frameIds.add(R.drawable.frame9);
        frameIds.add(R.drawable.frame10);
        frameIds.add(R.drawable.frame12);
        frameIds.add(R.drawable.frame13);
        frameIds.add(R.drawable.frame14);
        frameIds.add(R.drawable.frame15);
        frameIds.add(R.drawable.frame16);
    }


    /**
     * Must run after magicList is found in onCreate. Each brush tap flattens what has been drawn
     * into magicImage, swaps in a new MaskView and prepares four turned brush pieces in the static
     * effectLayer fields.
     */
    private void setupMagicAdapter() {
        magicImage = (ImageView) findViewById(R.id.magic_image);
        setupMagicList();
        magicAdapter = new MagicAdapter(this, magicEffects);
        magicList.setAdapter(magicAdapter);
        magicList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Zeroes the static touch coordinates kept on the MaskView class before the new
                // view exists, and makes a non-negative random id.
                magicIndex = position;
                MaskView.touchX = 0;
                MaskView.touchY = 0;
                randomId = (new Random()).nextInt();
                // This negates a negative value. Integer.MIN_VALUE stays negative, because its
                // negation overflows back to itself.
                if (randomId < 0) {
                    randomId = -randomId;
                }

                // Branches 0, 1 and 3 to 9 share the same steps: snapshot into magicImage, detach
                // the old view, turn the shared matrix by randomRotation, load four pieces, scale
                // them, turn piece 1, pick a new index, add 180 degrees plus its angle for pieces
                // 2 and 3, add another random angle for piece 4, add randomRotation again and
                // attach the new view. Only resources and sizes differ.
                if (magicIndex == 0) {

                    MaskView.touchY = 0;
                    addedIds.add(randomId);

                    // The snapshot is taken while the old drawView is still attached, so its
                    // strokes reach magicImage before the view is removed.
                    magicBitmap = captureDrawing();
                    magicImage.setImageBitmap(magicBitmap);
                    editContainer.invalidate();
                    editContainer.removeView(drawView);
                    // randomRotation still holds the previous pick's index and is added as
                    // degrees. Example from an identity matrix with randomRotation 0: this adds 0
                    // and piece 1 stays unturned; index 3 adds 180 plus 90, so pieces 2 and 3 turn
                    // 270; index 1 adds 30, so piece 4 turns 300; the last step adds 3, leaving
                    // 303 for the next pick.
                    transformMatrix.postRotate(randomRotation);
                    drawView = new MaskView(editor_activity1.this);
                    editContainer.removeView(drawView);
                    effectLayer1 = BitmapFactory.decodeResource(getResources(), R.mipmap.fl1);
                    effectLayer2 = BitmapFactory.decodeResource(getResources(), R.mipmap.fl2);
                    effectLayer3 = BitmapFactory.decodeResource(getResources(), R.mipmap.fl3);
                    effectLayer4 = BitmapFactory.decodeResource(getResources(), R.mipmap.fl4);

                    // Pieces are scaled before they are turned, so a turned piece is the bounding
                    // box of the scaled one: a 112 by 100 piece turned 90 degrees becomes 100 by
                    // 112, and angles between multiples of 90 give a larger box with transparent
                    // corners.
                    effectLayer1 = Bitmap.createScaledBitmap(effectLayer1,112, 100, true);
                    effectLayer2 = Bitmap.createScaledBitmap(effectLayer2, 80, 70, true);
                    effectLayer3 = Bitmap.createScaledBitmap(effectLayer3, 85, 75, true);
                    effectLayer4 = Bitmap.createScaledBitmap(effectLayer4, 80, 70, true);
                    // Piece 1 uses the matrix after only the randomRotation step; pieces 2, 3 and
                    // 4 are turned with later, larger totals.
                    effectLayer1 = Bitmap.createBitmap(effectLayer1, 0,0,effectLayer1.getWidth(), effectLayer1.getHeight(),transformMatrix,true);
                    randomRotation = randomInRange(0, 12);
                    int rotationAngle = ROTATION_ANGLES[randomRotation];
                    transformMatrix.postRotate(180);
                    transformMatrix.postRotate(rotationAngle);
                    // The second piece's turned result goes to rotatedLayer2, so effectLayer2
                    // keeps the scaled piece; piece 3 uses the same matrix state and thus the same
                    // angle as piece 2.
                    rotatedLayer2 = Bitmap.createBitmap(effectLayer2, 0,0,effectLayer2.getWidth(), effectLayer2.getHeight(), transformMatrix, true);
                    effectLayer3 = Bitmap.createBitmap(effectLayer3, 0,0,effectLayer3.getWidth(), effectLayer3.getHeight(), transformMatrix, true);
                    rotationAngle = ROTATION_ANGLES[randomInRange(0, 12)];
                    transformMatrix.postRotate(rotationAngle);
                    effectLayer4 = Bitmap.createBitmap(effectLayer4, 0,0,effectLayer4.getWidth(), effectLayer4.getHeight(), transformMatrix, true);
                    // Adds the newly drawn index as degrees, so the next pick starts from this
                    // total.
                    transformMatrix.postRotate(randomRotation);
                    // The new MaskView is attached only after all static pieces are ready.
                    editContainer.addView(drawView);
                } else if (magicIndex == 1) {

                    // Same steps as branch 0 with the br7 pieces; piece 1 is 112 by 90, and piece
                    // 4 is scaled to 112 by 112 with filtering off, which samples nearest pixels
                    // instead of blending them.
                    MaskView.touchY = 0;
                    addedIds.add(randomId);
                    magicBitmap = captureDrawing();
                    magicImage.setImageBitmap(magicBitmap);
                    editContainer.invalidate();
                    editContainer.removeView(drawView);
                    transformMatrix.postRotate(randomRotation);
                    drawView = new MaskView(editor_activity1.this);
                    editContainer.removeView(drawView);
                    effectLayer1 = BitmapFactory.decodeResource(getResources(), R.mipmap.br7_1);
                    effectLayer2 = BitmapFactory.decodeResource(getResources(), R.mipmap.br7_2);
                    effectLayer3 = BitmapFactory.decodeResource(getResources(), R.mipmap.br7_3);
                    effectLayer4 = BitmapFactory.decodeResource(getResources(), R.mipmap.br7_4);

                    effectLayer1 = Bitmap.createScaledBitmap(effectLayer1,112, 90, true);
                    effectLayer2 = Bitmap.createScaledBitmap(effectLayer2, 80, 70, true);
                    effectLayer3 = Bitmap.createScaledBitmap(effectLayer3, 85, 75, true);
                    effectLayer4 = Bitmap.createScaledBitmap(effectLayer4, 112, 112, false);
                    effectLayer1 = Bitmap.createBitmap(effectLayer1, 0,0,effectLayer1.getWidth(), effectLayer1.getHeight(),transformMatrix,true);
                    randomRotation = randomInRange(0, 12);
                    int rotationAngle = ROTATION_ANGLES[randomRotation];
                    transformMatrix.postRotate(180);
                    transformMatrix.postRotate(rotationAngle);
                    rotatedLayer2 = Bitmap.createBitmap(effectLayer2, 0,0,effectLayer2.getWidth(), effectLayer2.getHeight(), transformMatrix, true);
                    effectLayer3 = Bitmap.createBitmap(effectLayer3, 0,0,effectLayer3.getWidth(), effectLayer3.getHeight(), transformMatrix, true);
                    rotationAngle = ROTATION_ANGLES[randomInRange(0, 12)];
                    transformMatrix.postRotate(rotationAngle);
                    effectLayer4 = Bitmap.createBitmap(effectLayer4, 0,0,effectLayer4.getWidth(), effectLayer4.getHeight(), transformMatrix, true);
                    transformMatrix.postRotate(randomRotation);
                    editContainer.addView(drawView);
                } else if (magicIndex == 2) {

                    // Differs from the other branches: randomRotation is drawn again before the
                    // shared matrix is turned, so the new index rather than the previous one is
                    // added as degrees; no id is added to addedIds; piece 3 is scaled to 112 by
                    // 100 before piece 1, and piece 4 to 100 by 100 unfiltered.
                    MaskView.touchY = 0;

                    magicBitmap = captureDrawing();
                    magicImage.setImageBitmap(magicBitmap);
                    editContainer.invalidate();
                    editContainer.removeView(drawView);

                    drawView = new MaskView(editor_activity1.this);

                    randomRotation = randomInRange(0, 12);
                    editContainer.removeView(drawView);
                    effectLayer1 = BitmapFactory.decodeResource(getResources(), R.mipmap.k1);
                    effectLayer2 = BitmapFactory.decodeResource(getResources(), R.mipmap.k2);
                    effectLayer3 = BitmapFactory.decodeResource(getResources(), R.mipmap.k3);
                    effectLayer4 = BitmapFactory.decodeResource(getResources(), R.mipmap.k4);
                    transformMatrix.postRotate(randomRotation);
                    effectLayer3 = Bitmap.createScaledBitmap(effectLayer3, 112, 100, false);
                    effectLayer1 = Bitmap.createScaledBitmap(effectLayer1,112, 90, true);
                    effectLayer2 = Bitmap.createScaledBitmap(effectLayer2, 80, 70, true);

                    effectLayer4 = Bitmap.createScaledBitmap(effectLayer4, 100, 100, false);
                    effectLayer1 = Bitmap.createBitmap(effectLayer1, 0,0,effectLayer1.getWidth(), effectLayer1.getHeight(),transformMatrix,true);
                    randomRotation = randomInRange(0, 12);
                    int rotationAngle = ROTATION_ANGLES[randomRotation];
                    transformMatrix.postRotate(180);
                    transformMatrix.postRotate(rotationAngle);
                    rotatedLayer2 = Bitmap.createBitmap(effectLayer2, 0,0,effectLayer2.getWidth(), effectLayer2.getHeight(), transformMatrix, true);
                    effectLayer3 = Bitmap.createBitmap(effectLayer3, 0,0,effectLayer3.getWidth(), effectLayer3.getHeight(), transformMatrix, true);
                    rotationAngle = ROTATION_ANGLES[randomInRange(0, 12)];
                    transformMatrix.postRotate(rotationAngle);
                    effectLayer4 = Bitmap.createBitmap(effectLayer4, 0,0,effectLayer4.getWidth(), effectLayer4.getHeight(), transformMatrix, true);
                    transformMatrix.postRotate(randomRotation);
                    editContainer.addView(drawView);


                } else if (magicIndex == 3) {

                    // Same steps as branch 0 with the i pieces; piece 1 is 100 by 90 and piece 4
                    // is 112 by 100 with filtering off.
                    MaskView.touchY = 0;
                    addedIds.add(randomId);

                    magicBitmap = captureDrawing();
                    magicImage.setImageBitmap(magicBitmap);
                    editContainer.invalidate();
                    editContainer.removeView(drawView);
                    transformMatrix.postRotate(randomRotation);
                    drawView = new MaskView(editor_activity1.this);
                    editContainer.removeView(drawView);
                    effectLayer1 = BitmapFactory.decodeResource(getResources(), R.mipmap.i1);
                    effectLayer2 = BitmapFactory.decodeResource(getResources(), R.mipmap.i2);
                    effectLayer3 = BitmapFactory.decodeResource(getResources(), R.mipmap.i3);
                    effectLayer4 = BitmapFactory.decodeResource(getResources(), R.mipmap.i4);

                    effectLayer1 = Bitmap.createScaledBitmap(effectLayer1,100, 90, true);
                    effectLayer2 = Bitmap.createScaledBitmap(effectLayer2, 80, 70, true);
                    effectLayer3 = Bitmap.createScaledBitmap(effectLayer3, 85, 75, true);
                    effectLayer4 = Bitmap.createScaledBitmap(effectLayer4, 112, 100, false);
                    effectLayer1 = Bitmap.createBitmap(effectLayer1, 0,0,effectLayer1.getWidth(), effectLayer1.getHeight(),transformMatrix,true);
                    randomRotation = randomInRange(0, 12);
                    int rotationAngle = ROTATION_ANGLES[randomRotation];
                    transformMatrix.postRotate(180);
                    transformMatrix.postRotate(rotationAngle);
                    rotatedLayer2 = Bitmap.createBitmap(effectLayer2, 0,0,effectLayer2.getWidth(), effectLayer2.getHeight(), transformMatrix, true);
                    effectLayer3 = Bitmap.createBitmap(effectLayer3, 0,0,effectLayer3.getWidth(), effectLayer3.getHeight(), transformMatrix, true);
                    rotationAngle = ROTATION_ANGLES[randomInRange(0, 12)];
                    transformMatrix.postRotate(rotationAngle);
                    effectLayer4 = Bitmap.createBitmap(effectLayer4, 0,0,effectLayer4.getWidth(), effectLayer4.getHeight(), transformMatrix, true);
                    transformMatrix.postRotate(randomRotation);
                    editContainer.addView(drawView);

                } else if (magicIndex == 4) {

                    // Same steps as branch 0 with the br6 pieces; piece 1 is 100 by 90 and piece 4
                    // is 120 by 120 unfiltered, the largest piece 4 of any branch.
                    MaskView.touchY = 0;
                    addedIds.add(randomId);
                    magicBitmap = captureDrawing();
                    magicImage.setImageBitmap(magicBitmap);
                    editContainer.invalidate();
                    editContainer.removeView(drawView);
                    transformMatrix.postRotate(randomRotation);
                    drawView = new MaskView(editor_activity1.this);

                    editContainer.removeView(drawView);
                    effectLayer1 = BitmapFactory.decodeResource(getResources(), R.mipmap.br6_1);
                    effectLayer2 = BitmapFactory.decodeResource(getResources(), R.mipmap.br6_2);
                    effectLayer3 = BitmapFactory.decodeResource(getResources(), R.mipmap.br6_3);
                    effectLayer4 = BitmapFactory.decodeResource(getResources(), R.mipmap.br6_4);

                    effectLayer1 = Bitmap.createScaledBitmap(effectLayer1,100, 90, true);
                    effectLayer2 = Bitmap.createScaledBitmap(effectLayer2, 80, 70, true);
                    effectLayer3 = Bitmap.createScaledBitmap(effectLayer3, 85, 75, true);
                    effectLayer4 = Bitmap.createScaledBitmap(effectLayer4, 120, 120, false);
                    effectLayer1 = Bitmap.createBitmap(effectLayer1, 0,0,effectLayer1.getWidth(), effectLayer1.getHeight(),transformMatrix,true);
                    randomRotation = randomInRange(0, 12);
                    int rotationAngle = ROTATION_ANGLES[randomRotation];
                    transformMatrix.postRotate(180);
                    transformMatrix.postRotate(rotationAngle);
                    rotatedLayer2 = Bitmap.createBitmap(effectLayer2, 0,0,effectLayer2.getWidth(), effectLayer2.getHeight(), transformMatrix, true);
                    effectLayer3 = Bitmap.createBitmap(effectLayer3, 0,0,effectLayer3.getWidth(), effectLayer3.getHeight(), transformMatrix, true);
                    rotationAngle = ROTATION_ANGLES[randomInRange(0, 12)];
                    transformMatrix.postRotate(rotationAngle);
                    effectLayer4 = Bitmap.createBitmap(effectLayer4, 0,0,effectLayer4.getWidth(), effectLayer4.getHeight(), transformMatrix, true);
                    transformMatrix.postRotate(randomRotation);

                    editContainer.addView(drawView);

                } else if (magicIndex == 5) {

                    // Same steps and sizes as branch 1, with the n pieces.
                    MaskView.touchY = 0;
                    addedIds.add(randomId);
                    magicBitmap = captureDrawing();
                    magicImage.setImageBitmap(magicBitmap);
                    editContainer.invalidate();
                    editContainer.removeView(drawView);
                    transformMatrix.postRotate(randomRotation);
                    drawView = new MaskView(editor_activity1.this);
                    editContainer.removeView(drawView);
                    effectLayer1 = BitmapFactory.decodeResource(getResources(), R.mipmap.n1);
                    effectLayer2 = BitmapFactory.decodeResource(getResources(), R.mipmap.n2);
                    effectLayer3 = BitmapFactory.decodeResource(getResources(), R.mipmap.n3);
                    effectLayer4 = BitmapFactory.decodeResource(getResources(), R.mipmap.n4);
                    effectLayer1 = Bitmap.createScaledBitmap(effectLayer1,112, 90, true);
                    effectLayer2 = Bitmap.createScaledBitmap(effectLayer2, 80, 70, true);
                    effectLayer3 = Bitmap.createScaledBitmap(effectLayer3, 85, 75, true);
                    effectLayer4 = Bitmap.createScaledBitmap(effectLayer4, 112, 112, false);
                    effectLayer1 = Bitmap.createBitmap(effectLayer1, 0,0,effectLayer1.getWidth(), effectLayer1.getHeight(),transformMatrix,true);
                    randomRotation = randomInRange(0, 12);
                    int rotationAngle = ROTATION_ANGLES[randomRotation];
                    transformMatrix.postRotate(180);
                    transformMatrix.postRotate(rotationAngle);
                    rotatedLayer2 = Bitmap.createBitmap(effectLayer2, 0,0,effectLayer2.getWidth(), effectLayer2.getHeight(), transformMatrix, true);
                    effectLayer3 = Bitmap.createBitmap(effectLayer3, 0,0,effectLayer3.getWidth(), effectLayer3.getHeight(), transformMatrix, true);
                    rotationAngle = ROTATION_ANGLES[randomInRange(0, 12)];
                    transformMatrix.postRotate(rotationAngle);
                    effectLayer4 = Bitmap.createBitmap(effectLayer4, 0,0,effectLayer4.getWidth(), effectLayer4.getHeight(), transformMatrix, true);
                    transformMatrix.postRotate(randomRotation);
                    editContainer.addView(drawView);


                } else if (magicIndex == 6) {

                    // Same steps and sizes as branch 1, with the ss pieces; ss3 is decoded for
                    // both piece 3 and piece 4, which then differ only in size, 85 by 75 filtered
                    // against 112 by 112 unfiltered, and in angle.
                    MaskView.touchY = 0;
                    addedIds.add(randomId);
                    magicBitmap = captureDrawing();
                    magicImage.setImageBitmap(magicBitmap);
                    editContainer.invalidate();
                    editContainer.removeView(drawView);
                    transformMatrix.postRotate(randomRotation);
                    drawView = new MaskView(editor_activity1.this);
                    editContainer.removeView(drawView);
                    effectLayer1 = BitmapFactory.decodeResource(getResources(), R.mipmap.ss1);
                    effectLayer2 = BitmapFactory.decodeResource(getResources(), R.mipmap.ss2);
                    effectLayer3 = BitmapFactory.decodeResource(getResources(), R.mipmap.ss3);
                    effectLayer4 = BitmapFactory.decodeResource(getResources(), R.mipmap.ss3);
                    effectLayer1 = Bitmap.createScaledBitmap(effectLayer1,112, 90, true);
                    effectLayer2 = Bitmap.createScaledBitmap(effectLayer2, 80, 70, true);
                    effectLayer3 = Bitmap.createScaledBitmap(effectLayer3, 85, 75, true);
                    effectLayer4 = Bitmap.createScaledBitmap(effectLayer4, 112, 112, false);
                    effectLayer1 = Bitmap.createBitmap(effectLayer1, 0,0,effectLayer1.getWidth(), effectLayer1.getHeight(),transformMatrix,true);
                    randomRotation = randomInRange(0, 12);
                    int rotationAngle = ROTATION_ANGLES[randomRotation];
                    transformMatrix.postRotate(180);
                    transformMatrix.postRotate(rotationAngle);
                    rotatedLayer2 = Bitmap.createBitmap(effectLayer2, 0,0,effectLayer2.getWidth(), effectLayer2.getHeight(), transformMatrix, true);
                    effectLayer3 = Bitmap.createBitmap(effectLayer3, 0,0,effectLayer3.getWidth(), effectLayer3.getHeight(), transformMatrix, true);
                    rotationAngle = ROTATION_ANGLES[randomInRange(0, 12)];
                    transformMatrix.postRotate(rotationAngle);
                    effectLayer4 = Bitmap.createBitmap(effectLayer4, 0,0,effectLayer4.getWidth(), effectLayer4.getHeight(), transformMatrix, true);
                    transformMatrix.postRotate(randomRotation);
                    editContainer.addView(drawView);

                } else if (magicIndex == 7) {

                    // Same steps and sizes as branch 1, with the x pieces.
                    MaskView.touchY = 0;
                    addedIds.add(randomId);
                    magicBitmap = captureDrawing();
                    magicImage.setImageBitmap(magicBitmap);
                    editContainer.invalidate();
                    editContainer.removeView(drawView);
                    transformMatrix.postRotate(randomRotation);

                    drawView = new MaskView(editor_activity1.this);
                    editContainer.removeView(drawView);
                    effectLayer1 = BitmapFactory.decodeResource(getResources(), R.mipmap.x1);
                    effectLayer2 = BitmapFactory.decodeResource(getResources(), R.mipmap.x2);
                    effectLayer3 = BitmapFactory.decodeResource(getResources(), R.mipmap.x3);
                    effectLayer4 = BitmapFactory.decodeResource(getResources(), R.mipmap.x4);
                    effectLayer1 = Bitmap.createScaledBitmap(effectLayer1,112, 90, true);
                    effectLayer2 = Bitmap.createScaledBitmap(effectLayer2, 80, 70, true);
                    effectLayer3 = Bitmap.createScaledBitmap(effectLayer3, 85, 75, true);
                    effectLayer4 = Bitmap.createScaledBitmap(effectLayer4, 112, 112, false);
                    effectLayer1 = Bitmap.createBitmap(effectLayer1, 0,0,effectLayer1.getWidth(), effectLayer1.getHeight(),transformMatrix,true);
                    randomRotation = randomInRange(0, 12);
                    int rotationAngle = ROTATION_ANGLES[randomRotation];
                    transformMatrix.postRotate(180);
                    transformMatrix.postRotate(rotationAngle);
                    rotatedLayer2 = Bitmap.createBitmap(effectLayer2, 0,0,effectLayer2.getWidth(), effectLayer2.getHeight(), transformMatrix, true);
                    effectLayer3 = Bitmap.createBitmap(effectLayer3, 0,0,effectLayer3.getWidth(), effectLayer3.getHeight(), transformMatrix, true);
                    rotationAngle = ROTATION_ANGLES[randomInRange(0, 12)];
                    transformMatrix.postRotate(rotationAngle);
                    effectLayer4 = Bitmap.createBitmap(effectLayer4, 0,0,effectLayer4.getWidth(), effectLayer4.getHeight(), transformMatrix, true);
                    transformMatrix.postRotate(randomRotation);
                    editContainer.addView(drawView);


                } else if (magicIndex == 8) {
                    // Same steps and sizes as branch 1, with the br4 pieces.
                    MaskView.touchY = 0;
                    addedIds.add(randomId);
                    magicBitmap = captureDrawing();
                    magicImage.setImageBitmap(magicBitmap);
                    editContainer.invalidate();
                    editContainer.removeView(drawView);
                    transformMatrix.postRotate(randomRotation);
                    drawView = new MaskView(editor_activity1.this);
                    editContainer.removeView(drawView);
                    effectLayer1 = BitmapFactory.decodeResource(getResources(), R.mipmap.br4_1);
                    effectLayer2 = BitmapFactory.decodeResource(getResources(), R.mipmap.br4_2);
                    effectLayer3 = BitmapFactory.decodeResource(getResources(), R.mipmap.br4_3);
                    effectLayer4 = BitmapFactory.decodeResource(getResources(), R.mipmap.br4_4);
                    effectLayer1 = Bitmap.createScaledBitmap(effectLayer1,112, 90, true);
                    effectLayer2 = Bitmap.createScaledBitmap(effectLayer2, 80, 70, true);
                    effectLayer3 = Bitmap.createScaledBitmap(effectLayer3, 85, 75, true);
                    effectLayer4 = Bitmap.createScaledBitmap(effectLayer4, 112, 112, false);
                    effectLayer1 = Bitmap.createBitmap(effectLayer1, 0,0,effectLayer1.getWidth(), effectLayer1.getHeight(),transformMatrix,true);
                    randomRotation = randomInRange(0, 12);
                    int rotationAngle = ROTATION_ANGLES[randomRotation];
                    transformMatrix.postRotate(180);
                    transformMatrix.postRotate(rotationAngle);
                    rotatedLayer2 = Bitmap.createBitmap(effectLayer2, 0,0,effectLayer2.getWidth(), effectLayer2.getHeight(), transformMatrix, true);
                    effectLayer3 = Bitmap.createBitmap(effectLayer3, 0,0,effectLayer3.getWidth(), effectLayer3.getHeight(), transformMatrix, true);
                    rotationAngle = ROTATION_ANGLES[randomInRange(0, 12)];
                    transformMatrix.postRotate(rotationAngle);
                    effectLayer4 = Bitmap.createBitmap(effectLayer4, 0,0,effectLayer4.getWidth(), effectLayer4.getHeight(), transformMatrix, true);
                    transformMatrix.postRotate(randomRotation);
                    editContainer.addView(drawView);




                }else if (magicIndex == 9) {
                    // Same steps and sizes as branch 1, with the m pieces; m2 is decoded for both
                    // piece 2 and piece 4.
                    MaskView.touchY = 0;
                    addedIds.add(randomId);
                    magicBitmap = captureDrawing();
                    magicImage.setImageBitmap(magicBitmap);
                    editContainer.invalidate();
                    editContainer.removeView(drawView);

                    transformMatrix.postRotate(randomRotation);
                    drawView = new MaskView(editor_activity1.this);
                    editContainer.removeView(drawView);

                    effectLayer1 = BitmapFactory.decodeResource(getResources(), R.mipmap.m1);
                    effectLayer2 = BitmapFactory.decodeResource(getResources(), R.mipmap.m2);
                    effectLayer3 = BitmapFactory.decodeResource(getResources(), R.mipmap.m3);
                    effectLayer4 = BitmapFactory.decodeResource(getResources(), R.mipmap.m2);
                    effectLayer1 = Bitmap.createScaledBitmap(effectLayer1,112, 90, true);
                    effectLayer2 = Bitmap.createScaledBitmap(effectLayer2, 80, 70, true);
                    effectLayer3 = Bitmap.createScaledBitmap(effectLayer3, 85, 75, true);
                    effectLayer4 = Bitmap.createScaledBitmap(effectLayer4, 112, 112, false);
                    effectLayer1 = Bitmap.createBitmap(effectLayer1, 0,0,effectLayer1.getWidth(), effectLayer1.getHeight(),transformMatrix,true);
                    randomRotation = randomInRange(0, 12);
                    int rotationAngle = ROTATION_ANGLES[randomRotation];
                    transformMatrix.postRotate(180);
                    transformMatrix.postRotate(rotationAngle);
                    rotatedLayer2 = Bitmap.createBitmap(effectLayer2, 0,0,effectLayer2.getWidth(), effectLayer2.getHeight(), transformMatrix, true);
                    effectLayer3 = Bitmap.createBitmap(effectLayer3, 0,0,effectLayer3.getWidth(), effectLayer3.getHeight(), transformMatrix, true);
                    rotationAngle = ROTATION_ANGLES[randomInRange(0, 12)];
                    transformMatrix.postRotate(rotationAngle);
                    effectLayer4 = Bitmap.createBitmap(effectLayer4, 0,0,effectLayer4.getWidth(), effectLayer4.getHeight(), transformMatrix, true);
                    transformMatrix.postRotate(randomRotation);
                    editContainer.addView(drawView);


                }

            }
        });

    }
    /**
     * Must run after frameList is found in onCreate. A tap decodes the chosen frame at its full
     * resource size and shows it in frameImage; frameBitmap keeps the last frame picked, and
     * picking again replaces it.
     */
    private void setupFrameAdapter() {
        setupFrameList();
        frameImage = (ImageView) findViewById(R.id.frame);
        frameAdapter = new FrameAdapter(editor_activity1.this, frameIds);
        frameList.setAdapter(frameAdapter);
        frameList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                frameBitmap = BitmapFactory.decodeResource(getResources(), frameIds.get(position));
                Log.d("frameitem","framitem" + frameIds.get(position));

                frameImage.setImageBitmap(frameBitmap);
            }
        });
    }

    /**
     * Captures imageContainer through its drawing cache, writes it as a JPEG under external
     * storage, then opens a dialog that previews the saved file and offers share targets. Sticker
     * handles are hidden and drawing is switched off first so neither appears in the picture. The
     * media scan broadcast at the end is sent as soon as the dialog opens, not after a share
     * choice.
     */
    public void saveAndShare(){
        hideControlItems();
        drawView.setIs_touch("false");
        imageContainer.setDrawingCacheEnabled(true);
        Bitmap bm = imageContainer.getDrawingCache();
        // Pictures go to a DSLRCamera folder at the root of external storage; mkdirs returns false
        // when the folder already exists, and that result is not checked.
        String file_path = Environment.getExternalStorageDirectory()
                .toString() + "/DSLRCamera";
        File dir = new File(file_path);
        dir.mkdirs();
        // A millisecond timestamp keeps names unique between saves, so no earlier file is
        // overwritten.
        String fileName = "DSLRCamera_" + System.currentTimeMillis() +".jpg";
        final File file = new File(dir, fileName);
        final String absolutePath = file.getAbsolutePath();
        System.err.print("Path of saved image."+absolutePath);
        FileOutputStream fOut = null;
        // On a write error the stream is closed, the broken file removed and the user told; no
        // share dialog opens.
        try {
            fOut = new FileOutputStream(file);

            // JPEG at quality 90 of 100; the stream is flushed and closed before the file is read
            // back for the preview.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
        }  catch (Exception e) {
            try { if (fOut != null) fOut.close(); } catch (IOException ignored) {}
            file.delete();
            Toast.makeText(this, "The picture could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.share_dialogs);
        dialog.setTitle("Title...");
        dialog.setCancelable(false);
        ImageView whatsapp = (ImageView) dialog.findViewById(R.id.whatsapp);
        ImageView facebook = (ImageView) dialog.findViewById(R.id.facebook);
        ImageView instagram = (ImageView) dialog.findViewById(R.id.instagram);
        ImageView more = (ImageView) dialog.findViewById(R.id.more);
        ImageView imgview = (ImageView) dialog.findViewById(R.id.image);
        ImageView close = (ImageView) dialog.findViewById(R.id.close);

        String path = file.toString();
        // The preview is decoded from the file just written, so it shows exactly what was saved
        // rather than the live view.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        imgview.setImageBitmap(bitmap);
        Log.println(Log.ASSERT, "yyyyy", "" + bitmap);
        dialog.show();
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The dialog cannot be cancelled, so besides the general share button this is its
                // way out: it opens LauncherActivity and ends this editor.
                Intent i = new Intent(editor_activity1.this, LauncherActivity.class);
                startActivity(i);
                finish();
            }
        });

        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Any app that accepts images can take it; the path is passed as a hand-built file
                // URI, and the dialog closes after the chooser opens.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///"+absolutePath));

                startActivity(Intent.createChooser(share, "Share Image via"));
                dialog.dismiss();
            }
        });

        whatsapp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                    whatsappIntent.setPackage("com.whatsapp");
                    whatsappIntent.setType("image/*");
                    // WhatsApp gets the file: URI of the saved picture.
                    // ActivityNotFoundException covers devices where WhatsApp is not installed.
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    startActivity(whatsappIntent);
                }
                catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(editor_activity1.this, "Whatsapp App is not Found",  Toast.LENGTH_SHORT).show();
                }catch (Exception e) {
                    Toast.makeText(editor_activity1.this, e.getMessage(),  Toast.LENGTH_SHORT).show();
                }
            }
        });

        facebook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PackageManager pm = getPackageManager();
                // getLaunchIntentForPackage returns null when the package has no launchable
                // activity, which serves as the installed check; the launch intent itself is never
                // started.
                Intent launchIntent = pm.getLaunchIntentForPackage("com.facebook.katana");
                if (launchIntent != null) {
                    Intent trySend = new Intent();
                    trySend.setAction(Intent.ACTION_SEND);
                    trySend.setPackage("com.facebook.katana");
                    try
                    {
                        // insertImage adds the saved file to the system media store and returns
                        // its content URI as a string, so every tap adds another entry; it throws
                        // FileNotFoundException when the file cannot be read, which is shown as a
                        // toast.
                        trySend.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(editor_activity1.this.getContentResolver(), absolutePath, "I am Happy", "Share happy !")));
                        trySend.setType("image/jpeg");
                        trySend.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(trySend);
                    }catch (FileNotFoundException fe)
                    { Toast.makeText(editor_activity1.this, fe.getMessage(),  Toast.LENGTH_SHORT).show(); }
                } else {
                    Toast.makeText(editor_activity1.this, "Facebook App is not Found.",
                            Toast.LENGTH_SHORT).show();
                }
            }

        });

        instagram.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PackageManager pm = getPackageManager();
                Intent launchIntent = pm.getLaunchIntentForPackage("com.instagram.android");
                if (launchIntent != null) {
                    Intent trySend = new Intent();
                    trySend.setAction(Intent.ACTION_SEND);
                    trySend.setPackage("com.instagram.android");
                    try
                    {
                        // Same media store route as the block above, aimed at the other package.
                        trySend.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(editor_activity1.this.getContentResolver(), absolutePath, "I am Happy", "Share happy !")));
                        trySend.setType("image/jpeg");
                        trySend.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(trySend);
                    }catch (FileNotFoundException fe)
                    { Toast.makeText(editor_activity1.this, fe.getMessage(),  Toast.LENGTH_SHORT).show(); }
                } else {
                    Toast.makeText(editor_activity1.this, "Instagram App is not Found.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Asks the media scanner to index the new file so it shows up in gallery apps.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(file)));


    }
    /**
     * Builds a fresh ad object and starts loading it; the close listeners call this before
     * continuing, so the next tap can find a loaded ad.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Hides the nine underline indicators; every tool tap calls this and then shows its own,
     * leaving exactly one visible.
     */
    public void hideAllLines() {
        lineCrop.setVisibility(View.GONE);
        lineRotate.setVisibility(View.GONE);
        lineAdjust.setVisibility(View.GONE);
        lineEffect.setVisibility(View.GONE);
        lineFrame.setVisibility(View.GONE);
        lineDraw.setVisibility(View.GONE);
        lineSticker.setVisibility(View.GONE);
        lineText.setVisibility(View.GONE);
        linePrivacy.setVisibility(View.GONE);

    }

    /**
     * Hides the editing handles of every sticker and text view recorded in itemIds. Ids are looked
     * up under imageContainer; an id with no view there yields null, which fails both instanceof
     * checks and is passed over. Called before captures and tool switches.
     */
    private void hideControlItems() {
        for (int i = 0; i < itemIds.size(); i++) {

            if (imageContainer.findViewById(itemIds.get(i)) instanceof StickerView) {
                StickerView stickerView =
                        (StickerView) imageContainer.findViewById(itemIds.get(i));
                stickerView.setControlItemsHidden(true);
            }

            if (imageContainer.findViewById(itemIds.get(i)) instanceof TextStickerView) {
                TextStickerView textView =
                        (TextStickerView) imageContainer.findViewById(itemIds.get(i));
                textView.setControlItemsHidden(true);
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Request code 1 is the crop screen started by cropButton. On RESULT_OK the returned path is
     * loaded into originalImage and stored as "filepathcrop"; any other request code or a
     * cancelled crop changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {

            if(resultCode == RESULT_OK){

                String filepath = data.getStringExtra("filepath");
                Log.d("filepath","filepathhhhhhhhh"+filepath );



                // Picasso loads off the UI thread and shows the launcher icon if loading fails, so
                // the picture can appear after this method returns; originalBitmap is refreshed
                // from the view only on the next effect button tap.
                Picasso
                        .with(getApplicationContext())
                        .load(filepath)
                        .error(R.mipmap.ic_launcher)
                        .into(originalImage);
                originalImage.invalidate();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("filepathcrop", filepath);
                // commit writes synchronously and returns whether it succeeded; that result is
                // ignored.
                editor.commit();

            }

        }
    }
    /**
     * Order matters: preferences are read before they are used, views are found before the
     * adapters and listeners that touch them, and drawView is assigned before any listener can
     * fire. originalImage is set from several sources below and the last non-empty one wins.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editing);

        // The keys read here are written by other screens; missing keys give an empty string or 0.
        prefs = PreferenceManager.getDefaultSharedPreferences(editor_activity1.this);
        loadInterstitialAd();
        filePath = prefs.getString("filepath", "");
        hueSetting = prefs.getString("hue", "");
        mosaicBase64 = prefs.getString("Mosaic", "");
        comeFrom = prefs.getInt("comefrom", 0);

        // Loads fonts 1.ttf to 29.ttf from assets; createFromAsset throws when a file is missing,
        // which stops onCreate.
        for (int i = 1; i <= 29; i++) {
            typefaces.add(Typeface.createFromAsset(getAssets(), i + fontExtensionLower));
        }

        // Looks up drawables s1_1 to s1_28, s2_1 to s2_27, s3_1 to s3_30 and s4_1 to s4_26 by
        // name; getIdentifier returns 0 for a name with no drawable, and that 0 is still added.
        for (int i = 1; i <= 28; i++) {
            stickerIdsOne.add(getResources().getIdentifier("s1_" + i, "drawable", getPackageName()));
        }
        for (int i = 1; i <= 27; i++) {
            stickerIdsTwo.add(getResources().getIdentifier("s2_" + i, "drawable", getPackageName()));

        }
        for (int i = 1; i <= 30; i++) {
            stickerIdsThree.add(getResources().getIdentifier("s3_" + i, "drawable", getPackageName()));
        }
        for (int i = 1; i <= 26; i++) {
            stickerIdsFour.add(getResources().getIdentifier("s4_" + i, "drawable", getPackageName()));
        }

        adView =  (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The banner loads asynchronously; the screen does not wait for it.
        adView.loadAd(adRequest);
        privacyButton = (ImageView)findViewById(R.id.ll_priavcy);
        lineCrop = findViewById(R.id.line_crop);
        lineRotate = findViewById(R.id.line_rotate);
        lineAdjust = findViewById(R.id.line_adjust);
        lineEffect = findViewById(R.id.line_effect);
        lineFrame = findViewById(R.id.line_frame);
        lineDraw = findViewById(R.id.line_draw);
        lineSticker = findViewById(R.id.line_sticker);
        lineText = findViewById(R.id.line_text);
        linePrivacy = findViewById(R.id.line_privacy);
        nextButton = (ImageView)findViewById(R.id.img_next);
        previousButton = (ImageView)findViewById(R.id.img_previous);
        footerScroll = (HorizontalScrollView)findViewById(R.id.ll_Footer);

        hideAllLines();

        nextButton.setOnClickListener(new OnClickListener(){
            public void onClick(View view){

                // Scrolls the tool strip 50 pixels per tap; HorizontalScrollView clamps scrollTo
                // to its scroll range, so repeated taps stop at either end.
                footerScroll.scrollTo( footerScroll.getScrollX()+50, footerScroll.getScrollY());

            }
        });

        previousButton.setOnClickListener(new OnClickListener(){
            public void onClick(View view){
                footerScroll.scrollTo( footerScroll.getScrollX()-50, footerScroll.getScrollY());
            }
        });

        privacyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllLines();
                // Marks the privacy tab and opens the policy page with the system browser through
                // an ACTION_VIEW intent.
                linePrivacy.setVisibility(View.VISIBLE);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/2017/06/privacy-policy.html"));
                startActivity(i);
            }
        });



        Log.d("filepath", "filepath" + filePath);



        originalImage = (ImageView) findViewById(R.id.iv_Original_Image);
        originalImage.setDrawingCacheEnabled(true);
        originalImage.buildDrawingCache();
        filterScroll = (HorizontalScrollView) findViewById(R.id.hsFilterList);
        filterScroll.setVerticalScrollBarEnabled(false);
        filterScroll.setHorizontalScrollBarEnabled(false);
        effectsContainer = (LinearLayout) findViewById(R.id.llhsList);
        compareImage = (ImageView) findViewById(R.id.iv_CompareImage);
        compareButton = (ImageView) findViewById(R.id.iv_Compare);
        rotateButton = (ImageView) findViewById(R.id.ll_Rotate);
        adjustButton = (ImageView) findViewById(R.id.ll_Adjust);
        effectButton = (ImageView) findViewById(R.id.ll_Effect);
        drawButton = (ImageView) findViewById(R.id.ll_Draw);
        frameListContainer = (LinearLayout) findViewById(R.id.ll_frame_h);
        frameButton = (ImageView) findViewById(R.id.ll_Frame);

        magicPanel = (LinearLayout) findViewById(R.id.ll_magic_h);
        magicPanel.setVisibility(View.INVISIBLE);
        magicList = (HorizontalListView) findViewById(R.id.grid_magic);
        frameList = (HorizontalListView) findViewById(R.id.grid_frame);
        effectList = (LinearLayout) findViewById(R.id.effectList);
        stickerButton = (ImageView) findViewById(R.id.ll_Sticker);

        adjustLayout = (RelativeLayout) findViewById(R.id.lll_Adjust);
        gpuFilter = new GPUImage(this);
        imageContainer = (FrameLayout) findViewById(R.id.fl_Image_Container);
        textButton = (ImageView) findViewById(R.id.ll_Text);
        textSticker = new TextStickerView(this);

        slideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);

        editingNextButton = (ImageView) findViewById(R.id.editing_Next);
        editingBackButton = (ImageView) findViewById(R.id.editing_Back);
        editContainer = (RelativeLayout) findViewById(R.id.lvl);

        editingBackButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes back to LauncherActivity and ends this editor, dropping any unsaved work on
                // this screen.
                Intent intent = new Intent(editor_activity1.this, LauncherActivity.class);
                startActivity(intent);
                finish();

            }
        });


        // A stored rotation result is shown first, but the comeFrom block further down sets
        // originalImage again, so this picture is replaced before the screen is drawn; onRestart
        // is where it stays.
        rotatedBase64 = prefs.getString("rotatebmp", "");

        if (!rotatedBase64.equals("")) {

            Log.d("editbmp", "editbmp2" + decodeBase64Bitmap(rotatedBase64));
            originalImage.setImageBitmap(decodeBase64Bitmap(rotatedBase64));


        }

        // If an interstitial is loaded, it is shown and the save runs only after it closes, with a
        // new ad requested first; otherwise the save runs at once.
        editingNextButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v){


                if(interstitialAd.isLoaded()){
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            saveAndShare();

                        }
                    });
                    interstitialAd.show();
                }else{
                    saveAndShare();
                }

            }
        });
        clearMagicButton = (ImageView) findViewById(R.id.clear_magic);
        // Opens a full-screen text editor dialog; its Done button adds a TextStickerView to
        // editContainer with the current font and colour. Other panels are closed and drawing is
        // switched off first.
        textButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                hideAllLines();
                lineText.setVisibility(View.VISIBLE);
                hideControlItems();
                effectList.setVisibility(View.GONE);
                magicPanel.setVisibility(View.GONE);
                clearMagicButton.setVisibility(View.GONE);
                drawView.setIs_touch("false");
                final Dialog textDialog = new Dialog(editor_activity1.this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
                textDialog.setContentView(R.layout.text_layout);

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                final GridView fontGrid = (GridView) textDialog.findViewById(R.id.gvfontlist);
                final LinearLayout fontList = (LinearLayout) textDialog.findViewById(R.id.lyfontlist);
                final EditText edittext = (EditText) textDialog.findViewById(R.id.edittext);
                final ImageView keyboard = (ImageView) textDialog.findViewById(R.id.iv_keyboard);
                final ImageView color = (ImageView) textDialog.findViewById(R.id.iv_color);
                ImageView done = (ImageView) textDialog.findViewById(R.id.iv_done);
                final ImageView fontStyle = (ImageView) textDialog.findViewById(R.id.iv_fontstyle);
                // The three tab handlers only swap which icon is highlighted orange; none of them
                // shows or hides fontGrid or fontList.
                fontStyle.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        fontStyle.setBackgroundColor(Color.parseColor("#FF921D"));
                        color.setBackgroundColor(Color.parseColor("#00000000"));
                        keyboard.setBackgroundColor(Color.parseColor("#00000000"));

                    }
                });
                fontGrid.setAdapter(new FontAdapter(editor_activity1.this, typefaces));
                fontGrid.setNumColumns(3);
                fontGrid.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Updates the preview font and records the position as fontIndex for Done;
                        // with no pick, the previous index, initially 0, is used.
                        edittext.setTypeface(typefaces.get(position));
                        fontIndex = position;

                    }
                });
                color.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        fontStyle.setBackgroundColor(Color.parseColor("#00000000"));
                        color.setBackgroundColor(Color.parseColor("#FF921D"));
                        keyboard.setBackgroundColor(Color.parseColor("#00000000"));

                        AmbilWarnaDialog dialog = new AmbilWarnaDialog(editor_activity1.this, pickedColor, true, new AmbilWarnaDialog.OnAmbilWarnaListener() {

                            public void onCancel(AmbilWarnaDialog dialog) {
                            }

                            // The picked colour is kept twice: pickedColor is where the picker
                            // starts next time and textColor is what Done applies.
                            public void onOk(AmbilWarnaDialog dialog, int color) {
                                pickedColor = color;
                                textColor = pickedColor;
                                edittext.setTextColor(color);
                            }
                        });
                        dialog.show();

                    }
                });
                keyboard.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        fontStyle.setBackgroundColor(Color.parseColor("#00000000"));
                        color.setBackgroundColor(Color.parseColor("#00000000"));
                        keyboard.setBackgroundColor(Color.parseColor("#FF921D"));
                        InputMethodManager imgr = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // SHOW_FORCED toggles the soft keyboard open or closed on each tap.
                        imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                    }
                });


                done.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // hideControlItems runs before the new view's id is set and recorded, so
                        // earlier items lose their handles while the new text keeps its own. An
                        // empty text still adds a view.
                        TextStickerView txtSticker = new TextStickerView(editor_activity1.this);
                        String txt = edittext.getText().toString();
                        txtSticker.setText(txt);
                        editContainer.addView(txtSticker);
                        hideControlItems();
                        txtSticker.setTypeface(typefaces.get(fontIndex));
                        txtSticker.setTextColor(textColor);


                        // The random id is made non-negative and recorded in itemIds so later
                        // captures can hide this view's handles; ids are not checked for repeats.
                        textId = (new Random()).nextInt();
                        if (textId < 0) {
                            textId = -textId;
                        }
                        txtSticker.setId(textId);
                        itemIds.add(textId);
                        textDialog.dismiss();

                    }
                });

                textDialog.show();

            }
        });
        // Builds a new sticker dialog on every tap; it opens on category one with that button
        // selected and the flags set to match.
        stickerButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hideAllLines();
                lineSticker.setVisibility(View.VISIBLE);

                hideControlItems();


                effectList.setVisibility(View.GONE);
                magicPanel.setVisibility(View.GONE);
                clearMagicButton.setVisibility(View.GONE);
                drawView.setIs_touch("false");
                final Dialog stickerDialog = new Dialog(editor_activity1.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                stickerDialog.setContentView(R.layout.sticker_dialog);
                stickerDialog.setTitle("Title...");
                final ImageView stickerButton1 = (ImageView) stickerDialog.findViewById(R.id.c1);
                ImageView stickerButton2 = (ImageView) stickerDialog.findViewById(R.id.c2);
                ImageView stickerButton3 = (ImageView) stickerDialog.findViewById(R.id.c3);
                ImageView stickerButton4 = (ImageView) stickerDialog.findViewById(R.id.c4);
                final GridView grid = (GridView) stickerDialog.findViewById(R.id.gridStickerList);
                Log.d("drawable image", "drawable image" + stickerIdsOne);
                stickerButton1.setSelected(true);
                stickerCategoryOne = true;
                stickerCategoryTwo = false;
                stickerCategoryThree = false;
                stickerCategoryFour = false;
                grid.setAdapter(new StickerAdapter(editor_activity1.this, stickerIdsOne));
                grid.setNumColumns(4);
                // Each category button sets its own flag, clears the other three and swaps in an
                // adapter over its own list, so exactly one flag is true when a sticker is tapped.
                stickerButton1.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        stickerCategoryOne = true;
                        stickerCategoryTwo = false;
                        stickerCategoryThree = false;
                        stickerCategoryFour=false;
                        grid.setAdapter(new StickerAdapter(editor_activity1.this, stickerIdsOne));
                        grid.setNumColumns(4);

                    }
                });

                stickerButton2.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        stickerCategoryTwo = true;
                        stickerCategoryOne = false;
                        stickerCategoryThree = false;
                        stickerCategoryFour = false;
                        grid.setAdapter(new StickerAdapter(editor_activity1.this, stickerIdsTwo));
                        grid.setNumColumns(4);

                    }
                });
                stickerButton3.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        stickerCategoryThree = true;
                        stickerCategoryTwo = false;
                        stickerCategoryOne = false;
                        stickerCategoryFour = false;
                        grid.setAdapter(new StickerAdapter(editor_activity1.this, stickerIdsThree));
                        grid.setNumColumns(4);

                    }
                });
                stickerButton4.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        stickerCategoryFour = true;
                        stickerCategoryTwo = false;
                        stickerCategoryOne = false;
                        stickerCategoryThree = false;
                        grid.setAdapter(new StickerAdapter(editor_activity1.this, stickerIdsFour));
                        grid.setNumColumns(4);

                    }
                });

                grid.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                StickerView sticker = new StickerView(editor_activity1.this);

                                // position indexes the list of whichever flag is true; category
                                // one also requires stickerButton1 to be selected, which it is
                                // from the moment the dialog opens.
                                if (stickerCategoryOne && stickerButton1.isSelected()) {
                                    stickerResId = stickerIdsOne.get(position);
                                    sticker.setImageResource(stickerResId);
                                }
                        if (stickerCategoryTwo) {
                            stickerResId = stickerIdsTwo.get(position);
                            sticker.setImageResource(stickerResId);
                        }
                        if (stickerCategoryThree) {
                            stickerResId = stickerIdsThree.get(position);
                            sticker.setImageResource(stickerResId);
                        }
                        if (stickerCategoryFour) {
                            stickerResId = stickerIdsFour.get(position);
                            sticker.setImageResource(stickerResId);
                        }
                        randomId = (new Random()).nextInt();
                        if (randomId < 0) {
                            randomId = -randomId;
                        }
                        // Same non-negative random id scheme as text; the id lets hideControlItems
                        // find this sticker later.
                        sticker.setId(randomId);
                        itemIds.add(randomId);
                        editContainer.addView(sticker);
                        stickerDialog.dismiss();
                    }
                });

                stickerDialog.show();


            }
        });
        // decodeFile returns null when "filepath" is empty or names no readable image, and the
        // comeFrom block then calls getWidth on the result, so a decodable path must be stored
        // before this screen opens.
        sourceBitmap = BitmapFactory.decodeFile(filePath);

        // Clears the flattened snapshot and detaches the MaskView. The new MaskView made here is
        // not attached, so drawing stays off until a brush is picked, which attaches a new one.
        clearMagicButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                effectList.setVisibility(View.INVISIBLE);
                magicPanel.setVisibility(View.VISIBLE);
                MaskView.touchY = 0;
                magicImage.setImageBitmap(null);
                editContainer.invalidate();
                editContainer.removeView(drawView);
                drawView = new MaskView(getApplicationContext());
                editContainer.removeView(drawView);


            }
        });
        doneMagicButton = (ImageView) findViewById(R.id.done_magic);
        doneMagicButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });
        // These run after their views are found above; drawView is still null at this point, but
        // their listeners only use it on a tap, after onCreate has set it.
        loadFilters();
        setupMagicAdapter();
        setupFrameAdapter();

        cropButton = (ImageView) findViewById(R.id.ll_Crop);
        cropLayout = (RelativeLayout) findViewById(R.id.lll_Crop);
        Log.d("comefrom", "comefrom" + comeFrom);

        // comefrom 1 turns the photo 90 degrees clockwise, so a 4000 by 3000 picture becomes 3000
        // by 4000, opens the crop and adjust panels and marks crop; any other value keeps the
        // orientation and marks rotate. compareImage gets the same picture and keeps it for the
        // compare button.
        if (comeFrom == 1) {
            Matrix mtx = new Matrix();
            mtx.postRotate(90);
            Bitmap rotate = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), mtx, true);
            originalImage.setImageBitmap(rotate);
            compareImage.setImageBitmap(rotate);
            cropLayout.setVisibility(View.VISIBLE);
            adjustLayout.setVisibility(View.VISIBLE);
            lineCrop.setVisibility(View.VISIBLE);
        }
        else {
            Matrix mtx = new Matrix();
            mtx.postRotate(0);
            Bitmap rotate = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), mtx, true);
            originalImage.setImageBitmap(rotate);
            compareImage.setImageBitmap(rotate);
            cropLayout.setVisibility(View.GONE);
            adjustLayout.setVisibility(View.GONE);
            lineRotate.setVisibility(View.VISIBLE);
        }



        // Starts the adjust screen and finishes this editor, so returning needs a new instance
        // that rereads the preferences in onCreate; the panel changes made after startActivity
        // still run before finish.
        adjustButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hideAllLines();
                lineAdjust.setVisibility(View.VISIBLE);
               hideControlItems();
               drawView.setIs_touch("false");
                Intent intent = new Intent(editor_activity1.this, ProEditAdjustActivity1.class);
                startActivity(intent);
                effectList.setVisibility(View.GONE);
                magicPanel.setVisibility(View.GONE);
                clearMagicButton.setVisibility(View.GONE);
                finish();

            }
        });

        // Starts the rotate screen without finishing this one, so onRestart reloads "rotatebmp" on
        // return. With an ad loaded, the same steps run only after the ad closes.
        rotateButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hideAllLines();
                lineRotate.setVisibility(View.VISIBLE);
                if(interstitialAd.isLoaded()){
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            hideControlItems();
                            drawView.setIs_touch("false");
                            Intent intent = new Intent(editor_activity1.this, Activity_rotate.class);
                            startActivity(intent);
                            effectList.setVisibility(View.GONE);
                            frameListContainer.startAnimation(slideAnimation);
                            magicPanel.setVisibility(View.GONE);
                            clearMagicButton.setVisibility(View.GONE);
                        }
                    });
                    interstitialAd.show();
                }else{
                    hideControlItems();
                    drawView.setIs_touch("false");
                    Intent intent = new Intent(editor_activity1.this, Activity_rotate.class);
                    startActivity(intent);
                    effectList.setVisibility(View.GONE);
                    frameListContainer.startAnimation(slideAnimation);
                    magicPanel.setVisibility(View.GONE);
                    clearMagicButton.setVisibility(View.GONE);

                }




            }
        });

        // Shows the frame strip with the slide-up animation and hides the effect and brush panels;
        // with an ad loaded, this runs only after it closes.
        frameButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hideAllLines();
                lineFrame.setVisibility(View.VISIBLE);
                if(interstitialAd.isLoaded()){
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            hideControlItems();
                            drawView.setIs_touch("false");
                            frameListContainer.startAnimation(slideAnimation);
                            frameListContainer.setVisibility(View.VISIBLE);
                            frameList.setVisibility(View.VISIBLE);
                            effectList.setVisibility(View.GONE);
                            clearMagicButton.setVisibility(View.GONE);
                            magicPanel.setVisibility(View.GONE);
                            Log.d("layputvisibility", "layputvisibility" + frameListContainer.getVisibility());
                        }
                    });
                    interstitialAd.show();
                }else{
                    hideControlItems();
                    drawView.setIs_touch("false");
                    frameListContainer.startAnimation(slideAnimation);
                    frameListContainer.setVisibility(View.VISIBLE);
                    frameList.setVisibility(View.VISIBLE);
                    effectList.setVisibility(View.GONE);
                    clearMagicButton.setVisibility(View.GONE);
                    magicPanel.setVisibility(View.GONE);
                    Log.d("layputvisibility", "layputvisibility" + frameListContainer.getVisibility());
                }

            }
        });

        // Created after the listeners above, which only reach drawView on a tap; it is not
        // attached to editContainer until a brush is picked.
        drawView = new MaskView(this);


        editedBase64 = prefs.getString("editbmp", "");

        // A stored "editbmp" replaces the picture taken from the source file and is stretched with
        // FIT_XY; setRotation(360) is one full turn and looks the same as 0. A stored "Mosaic" is
        // set after it, so it wins when both keys exist.
        if (!editedBase64.equals("")) {
            Log.d("editbmp", "editbmp" + editedBase64);
            originalImage.setRotation(360);
            originalImage.setAdjustViewBounds(true);
            originalImage.setScaleType(ScaleType.FIT_XY);
            originalImage.setImageBitmap(decodeBase64Bitmap(editedBase64));


        }
        if (!mosaicBase64.equals("")) {

            originalImage.setImageBitmap(decodeBase64Bitmap(mosaicBase64));

        }


        // originalBitmap is taken from whatever originalImage shows right now, so filters start
        // from the crop, rotate or stored edit result; the drawable must be a BitmapDrawable. The
        // strip is built only while effectsContainer is empty, so later taps reuse the first
        // thumbnails even if the picture has changed since.
        effectButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hideAllLines();
                lineEffect.setVisibility(View.VISIBLE);
                hideControlItems();
                drawView.setIs_touch("false");
                effectList.setVisibility(View.VISIBLE);
                magicPanel.setVisibility(View.GONE);
                clearMagicButton.setVisibility(View.GONE);
                frameListContainer.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                effectList.startAnimation(slideAnimation);
                originalBitmap = ((BitmapDrawable) originalImage.getDrawable()).getBitmap();

                if (effectsContainer.getChildCount() < 1) {
                    new ThumbnailLoadTask().execute();
                }
            }
        });

        // Switches on touch drawing for the current MaskView and slides in the brush panel; since
        // magicPanelVisible is set to true in both branches, the brush list and clear button are
        // shown.
        drawButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hideAllLines();
                lineDraw.setVisibility(View.VISIBLE);
                hideControlItems();
                effectList.setVisibility(View.GONE);
                frameListContainer.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                clearMagicButton.setVisibility(View.GONE);
                drawView.setIs_touch("true");

                if (magicPanelVisible) {
                    magicList.setVisibility(View.VISIBLE);
                    doneMagicButton.setVisibility(View.GONE);
                    clearMagicButton.setVisibility(View.VISIBLE);
                    clearMagicButton.startAnimation(slideAnimation);
                    magicPanelVisible = true;

                } else {
                    drawButton.setColorFilter(null);
                    doneMagicButton.setVisibility(View.GONE);
                    magicList.setVisibility(View.GONE);
                    clearMagicButton.setVisibility(View.GONE);
                    magicPanelVisible = true;
                }
                magicPanel.startAnimation(slideAnimation);
                magicPanel.setVisibility(View.VISIBLE);

            }
        });
        compareButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("IMAGE", "motion event: " + event.toString());
                effectList.setVisibility(View.GONE);
                magicPanel.setVisibility(View.GONE);
                clearMagicButton.setVisibility(View.GONE);
                drawView.setIs_touch("false");
                // While pressed, only the compareImage made in onCreate is shown, and edits, frame
                // and overlays are hidden. Releasing restores them. Every touch also closes the
                // effect and magic panels and stops drawing. The button has no click handler, so
                // it takes the press itself, or the release would never reach it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        compareImage.setVisibility(View.GONE);
                        originalImage.setVisibility(View.VISIBLE);
                        frameImage.setVisibility(View.VISIBLE);
                        editContainer.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        compareImage.setVisibility(View.VISIBLE);
                        originalImage.setVisibility(View.GONE);
                        frameImage.setVisibility(View.GONE);
                        editContainer.setVisibility(View.GONE);

                        break;
                }
                return true;
            }
        });

        // The crop result returns through onActivityResult with request code 1.
        cropButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hideAllLines();
                lineCrop.setVisibility(View.VISIBLE);
                drawView.setIs_touch("false");
                Intent intent = new Intent(editor_activity1.this, ActivityCrop.class);
                startActivityForResult(intent, 1);
                effectList.setVisibility(View.GONE);
                magicPanel.setVisibility(View.GONE);
                clearMagicButton.setVisibility(View.GONE);
            }
        });

    }



    @Override
    protected void onRestart() {
        super.onRestart();
        rotatedBase64 = prefs.getString("rotatebmp", "");

        if (!rotatedBase64.equals("")) {
            Log.d("editbmp", "editbmp" + editedBase64);
            originalImage.setImageBitmap(decodeBase64Bitmap(rotatedBase64));


        }

    }

    /**
     * Reapplies immersive sticky full screen every time the window regains focus, because dialogs,
     * the keyboard or other screens can bring the system bars back and clear these flags.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
        {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

    }

}
