/*
 * Shows a user avatar with an optional membership badge, as a RelativeLayout that inflates a
 * layout holding a head image and a badge image. Styled attributes supply the initial drawable,
 * whether bitmaps passed to setHeaderBitmap are rounded, and the initial badge type. Bitmaps from
 * a resource, a file path or the caller go through applyHeaderBitmap or setHeaderBitmap, which can
 * route them through toRoundIcon. toRoundIcon chains scaleBitmap, createBorderedBitmap and
 * createRoundBitmap to build a square bitmap with an oval-cropped image inside a translucent ring.
 * The last bitmap shown is kept in headerBitmap.
 */
package com.zaltatro.common.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.common.R;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.FileUtils;

public class UserHeaderImageView extends RelativeLayout {
    // header image view
    private ImageView headerImage;
    /**
     * Badge image; only setVipType sets its resource and visibility.
     */
    private ImageView vipImage;
    private Context context;
    // header image
    Bitmap headerBitmap;
    // if image is round.
    boolean roundImage;

    boolean privilege;
    // vip type.
    int vipType;

    public UserHeaderImageView(Context context) {
        this(context, null);
    }

    /**
     * reads the header parameters from the AttributeSet.
     * 
     * @param context
     * @param attrs
     */
    public UserHeaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Every attribute must be read before the recycle call below. The defaults are rounding
        // on, privilege off and badge type 0, which hides the badge.
        TypedArray _headerAattr = this.context.obtainStyledAttributes(attrs, R.styleable.HeaderAvatar);
        // Inflated with no root and then added as the only child, so it gets addView's default
        // layout params.
        View layout = LayoutInflater.from(this.context).inflate(R.layout.kg_user_avatar, null);
        addView(layout);
        headerImage = (ImageView) layout.findViewById(R.id.img_head);
        vipImage = (ImageView) layout.findViewById(R.id.img_vip);
        roundImage = _headerAattr.getBoolean(R.styleable.HeaderAvatar_isRoundImage, true);
        privilege = _headerAattr.getBoolean(R.styleable.HeaderAvatar_isPrivilege, false);
        vipType = _headerAattr.getInt(R.styleable.HeaderAvatar_vip_type, 0);
        Drawable bm = _headerAattr.getDrawable(R.styleable.HeaderAvatar_heaaderSrc);
        _headerAattr.recycle();
        // The attribute drawable is shown as it is, without the rounding that is applied to
        // bitmaps.
        headerImage.setImageDrawable(bm);

        setVipType(vipType);
    }

    /**
     * set header bitmap
     * 
     * @param bitmap
     */
    public void setHeaderBitmap(Bitmap bitmap) {
        // isInEditMode is true in layout editor previews, where the bitmap is shown unrounded. A
        // null bitmap makes toRoundIcon return null, which clears the image.
        if (roundImage && !isInEditMode()) {
            headerBitmap = toRoundIcon(bitmap);
        } else {
            headerBitmap = bitmap;
        }
        headerImage.setImageBitmap(headerBitmap);
    }

    /**
     * Unlike setHeaderBitmap, this takes the rounding choice from the argument and ignores the
     * roundImage attribute.
     */
    public void applyHeaderBitmap(Bitmap bitmap, boolean isRoundImg) {
        if (isRoundImg) {
            headerBitmap = toRoundIcon(bitmap);
        } else {
            headerBitmap = bitmap;
        }
        headerImage.setImageBitmap(headerBitmap);
    }

    /**
     * set resource image as header image
     * 
     * @param id
     */
    public void setHeaderResourse(int id) {
        // Resource images are never rounded. If decoding yields null, the image is cleared.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
        		id);
        applyHeaderBitmap(bitmap, false);
    }

    /**
     * load file header image
     * 
     * @param path
     */
    public void loadHeaderBitmap(String path, boolean isRoundImg) {
        Bitmap bitmap = null;
        // An empty path or a missing file leaves bitmap null, so the head image is cleared rather
        // than left as it was.
        if (!TextUtils.isEmpty(path)) {
            if(FileUtils.fileExists(path)){
                bitmap = BitmapUtil.decodeFile(path);
            }
        }
        applyHeaderBitmap(bitmap, isRoundImg);
    }

    /**
     * set header bitmap path
     * 
     * @param bitmapPath
     */
    public void setHeaderBitmapPath(String bitmapPath) {
        // Always rounds, whatever the roundImage attribute says.
        loadHeaderBitmap(bitmapPath, true);
    }
    
    public void setVipType(int vipType) {

        // 判断vip类型，会员用户显示会员标志，非会员用户隐藏标志
        this.vipType = vipType;
        // 65530, 0 and 5 hide the badge, 3 and 4 show the base mark, and 1 and 2 show the best
        // mark. Any other value still updates vipType but leaves the badge image and visibility
        // unchanged.
        if (vipType == 65530 || vipType == 0 || vipType ==5) {
            vipImage.setVisibility(View.GONE);
        } else if (vipType==3 || vipType==4) {
            vipImage.setImageResource(R.drawable.vip_mark_base);
            vipImage.setVisibility(View.VISIBLE);
        } else if (vipType==1 || vipType==2) {
            vipImage.setImageResource(R.drawable.vip_mark_best);
            vipImage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * translate to round icon
     * 
     * @param bitmap
     * @return
     */
    public Bitmap toRoundIcon(Bitmap bitmap) {
        Bitmap roundIcon = null;
        int w, h;
        // Example: a 60 px dimension scales the source to 60×60, the 5 px margin grows it to
        // 70×70, and the copy below takes that whole 70×70 area. So the +10 must equal twice the
        // margin passed to createBorderedBitmap.
        h = context.getResources().getDimensionPixelSize(
                R.dimen.navigation_header_icon_size);
        w = h;
        Bitmap cutBitmap = scaleBitmap(bitmap, w, w);
        // A null source makes scaleBitmap return null, and then the method returns null.
        if (cutBitmap != null) {
            Bitmap borderedBitmap = createBorderedBitmap(cutBitmap, 5, 5,
                    0x66FFFFFF);
            roundIcon = BitmapUtil.createBitmap(borderedBitmap, 0, 0, w+10, h+10);
            // The intermediate bitmaps are recycled only after the copy has been made from
            // borderedBitmap.
            cutBitmap.recycle();
            borderedBitmap.recycle();
        }
        return roundIcon;
    }

    /**
     * scale bitmap into given size
     * 
     * @param bitmap
     *            source bitmap
     * @param newWidth
     * @param newHeight
     * @return
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap potBackground = null;
        if (bitmap == null)
            return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled separately, so a non-square source is stretched. For example,
        // 200×100 scaled to 60×60 uses factors 0.3 and 0.6.
        float scaleWidht = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidht, scaleHeight);
        potBackground = BitmapUtil.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        return potBackground;
    }

    public ImageView getHeaderView() {
        return headerImage;
    }

    /**
     * Only replaces the reference the setters draw into. The given view is not added to this
     * layout.
     */
    public void setHeaderView(ImageView headerView) {
        this.headerImage = headerView;
    }

    /**
     * create bordered bitmap
     * 
     * @param bitmap
     * @param strokeWidth
     * @param outMargin
     * @param rectColor
     * @return
     */
    public Bitmap createBorderedBitmap(Bitmap bitmap, float strokeWidth, int outMargin,
            int rectColor) {
        // If the source is null this gives null, and the method returns it without drawing.
        Bitmap corneredBitmap = createRoundBitmap(bitmap, strokeWidth);
        Bitmap borderedBitmap = null;
        if (corneredBitmap == null)
            return corneredBitmap;
        // The canvas is outMargin larger on every side. A translucent oval filling it is drawn
        // first, then the oval-cropped image is drawn inset by outMargin, so the visible ring is
        // outMargin wide.
        borderedBitmap = BitmapUtil.createBitmap(
                corneredBitmap.getWidth() + 2
                * outMargin, corneredBitmap.getHeight() + 2 * outMargin,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(borderedBitmap);
        Paint borderpaint = new Paint();
        Rect borderrect = new Rect(0, 0, corneredBitmap.getWidth() + 2 * outMargin,
                corneredBitmap.getHeight() + 2 * outMargin);
        RectF borderrectF = new RectF(borderrect);
        borderpaint.setAntiAlias(true);
        borderpaint.setColor(rectColor);
        canvas.drawOval(borderrectF, borderpaint);
        final Paint paint = new Paint();
        final Rect src = new Rect(0, 0, corneredBitmap.getWidth(),
                corneredBitmap.getHeight());
        final Rect dst = new Rect(outMargin, outMargin,
                corneredBitmap.getWidth() + outMargin,
                corneredBitmap.getHeight() + outMargin);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawBitmap(corneredBitmap, src, dst, paint);
        return borderedBitmap;
    }

    /**
     * create round cornered bitmap
     * 
     * @param bitmap
     * @param round
     * @return
     */
    public Bitmap createRoundBitmap(Bitmap bitmap, float round) {
        Bitmap output = null;
        if (bitmap == null)
            return null;
        output = BitmapUtil.createBitmap(
                bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        // Only this colour's opaque alpha matters. With SRC_IN, the bitmap drawn next keeps its
        // pixels only where the oval was painted, so the corners get no image pixels.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
