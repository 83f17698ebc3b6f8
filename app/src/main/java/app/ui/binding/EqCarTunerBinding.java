/*
 * Binds the views of the eq_car_tuner layout into one object of final fields, so screen code can
 * reach each slider, label and container without doing its own lookups. A caller either calls
 * inflate, which inflates the layout and hands its root to bind, or calls bind directly on a view
 * tree it already has. bind looks up each required child by id in a fixed order. The first child
 * that is not found stops the whole bind with a NullPointerException naming that id, so a partly
 * filled binding is never built. The nested top bar is bound through TopBarBinding, and line is
 * the only child allowed to be absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.common.widget.ArcSeekBar;
import com.zaltatro.playerHD.R;

public final class EqCarTunerBinding implements ViewBinding {
    /**
     * The root the binding was created from, which getRoot returns; mainLayout refers to the same
     * object because bind passes rootView for both.
     */
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Every field is assigned once in the constructor and never changes, so a binding stays tied
     * to the one view tree given to bind; binding a new tree gives a new object with fresh
     * references.
     */
    @NonNull
    public final LinearLayout backVolLayout;
    @NonNull
    public final SeekBar bass;
    @NonNull
    public final LinearLayout bassLayout;
    /**
     * clarity and output are ArcSeekBar from the common widget package while the other sliders are
     * platform SeekBars, so code that treats all sliders alike must handle the two types
     * separately.
     */
    @NonNull
    public final ArcSeekBar clarity;
    @NonNull
    public final LinearLayout clarityLayout;
    @NonNull
    public final SeekBar colmMidimage;
    @NonNull
    public final SeekBar colmWidending;
    @NonNull
    public final ConstraintLayout dbLayout;
    /**
     * The SeekBar and RelativeLayout fields e2 through e10 are each found by a separate id in
     * bind; nothing in this class links a pair beyond the shared prefix in their names.
     */
    @NonNull
    public final SeekBar e10;
    @NonNull
    public final RelativeLayout e10Rl;
    @NonNull
    public final SeekBar e2;
    @NonNull
    public final RelativeLayout e2Rl;
    @NonNull
    public final SeekBar e3;
    @NonNull
    public final RelativeLayout e3Rl;
    @NonNull
    public final SeekBar e4;
    @NonNull
    public final RelativeLayout e4Rl;
    @NonNull
    public final SeekBar e5;
    @NonNull
    public final RelativeLayout e5Rl;
    @NonNull
    public final SeekBar e6;
    @NonNull
    public final RelativeLayout e6Rl;
    @NonNull
    public final SeekBar e7;
    @NonNull
    public final RelativeLayout e7Rl;
    @NonNull
    public final SeekBar e8;
    @NonNull
    public final RelativeLayout e8Rl;
    @NonNull
    public final SeekBar e9;
    @NonNull
    public final RelativeLayout e9Rl;
    @NonNull
    public final TextView eq0db;
    @NonNull
    public final TextView eqB12db;
    @NonNull
    public final RelativeLayout eqLayout;
    @NonNull
    public final TextView eqT12db;
    /**
     * le2 through le10 are ConstraintLayout children found by id, separate from mainLayout, which
     * is the root view itself.
     */
    @NonNull
    public final ConstraintLayout le10;
    @NonNull
    public final ConstraintLayout le2;
    @NonNull
    public final ConstraintLayout le3;
    @NonNull
    public final ConstraintLayout le4;
    @NonNull
    public final ConstraintLayout le5;
    @NonNull
    public final ConstraintLayout le6;
    @NonNull
    public final ConstraintLayout le7;
    @NonNull
    public final ConstraintLayout le8;
    @NonNull
    public final ConstraintLayout le9;
    /**
     * line is the only nullable field: bind stores whatever its lookup returns without a check, so
     * callers must test it for null before use.
     */
    @Nullable
    public final View line;
    /**
     * Not a child lookup: bind sets this to rootView cast to ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout mainLayout;
    @NonNull
    public final ArcSeekBar output;
    @NonNull
    public final SeekBar revb;
    @NonNull
    public final LinearLayout seekBarLayout;
    @NonNull
    public final SeekBar speaker;
    @NonNull
    public final LinearLayout surroundLayout;
    /**
     * Holds a nested binding rather than a view; bind finds the top_bar view and stores the result
     * of passing it to TopBarBinding.bind.
     */
    @NonNull
    public final TopBarBinding topBar;
    @NonNull
    public final TextView tvE10;
    @NonNull
    public final TextView tvE2;
    @NonNull
    public final TextView tvE3;
    @NonNull
    public final TextView tvE4;
    @NonNull
    public final TextView tvE5;
    @NonNull
    public final TextView tvE6;
    @NonNull
    public final TextView tvE7;
    @NonNull
    public final TextView tvE8;
    @NonNull
    public final TextView tvE9;
    @NonNull
    public final SeekBar vhe;

    private EqCarTunerBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout backVolLayout,
            @NonNull SeekBar bass, @NonNull LinearLayout bassLayout, @NonNull ArcSeekBar clarity,
            @NonNull LinearLayout clarityLayout, @NonNull SeekBar colmMidimage,
            @NonNull SeekBar colmWidending, @NonNull ConstraintLayout dbLayout, @NonNull SeekBar e10,
            @NonNull RelativeLayout e10Rl, @NonNull SeekBar e2, @NonNull RelativeLayout e2Rl,
            @NonNull SeekBar e3, @NonNull RelativeLayout e3Rl, @NonNull SeekBar e4,
            @NonNull RelativeLayout e4Rl, @NonNull SeekBar e5, @NonNull RelativeLayout e5Rl,
            @NonNull SeekBar e6, @NonNull RelativeLayout e6Rl, @NonNull SeekBar e7,
            @NonNull RelativeLayout e7Rl, @NonNull SeekBar e8, @NonNull RelativeLayout e8Rl,
            @NonNull SeekBar e9, @NonNull RelativeLayout e9Rl, @NonNull TextView eq0db,
            @NonNull TextView eqB12db, @NonNull RelativeLayout eqLayout, @NonNull TextView eqT12db,
            @NonNull ConstraintLayout le10, @NonNull ConstraintLayout le2,
            @NonNull ConstraintLayout le3, @NonNull ConstraintLayout le4,
            @NonNull ConstraintLayout le5, @NonNull ConstraintLayout le6,
            @NonNull ConstraintLayout le7, @NonNull ConstraintLayout le8,
            @NonNull ConstraintLayout le9, @Nullable View line, @NonNull ConstraintLayout mainLayout,
            @NonNull ArcSeekBar output, @NonNull SeekBar revb, @NonNull LinearLayout seekBarLayout,
            @NonNull SeekBar speaker, @NonNull LinearLayout surroundLayout,
            @NonNull TopBarBinding topBar, @NonNull TextView tvE10, @NonNull TextView tvE2,
            @NonNull TextView tvE3, @NonNull TextView tvE4, @NonNull TextView tvE5,
            @NonNull TextView tvE6, @NonNull TextView tvE7, @NonNull TextView tvE8,
            @NonNull TextView tvE9, @NonNull SeekBar vhe) {
        this.rootView = rootView;
        this.backVolLayout = backVolLayout;
        this.bass = bass;
        this.bassLayout = bassLayout;
        this.clarity = clarity;
        this.clarityLayout = clarityLayout;
        this.colmMidimage = colmMidimage;
        this.colmWidending = colmWidending;
        this.dbLayout = dbLayout;
        this.e10 = e10;
        this.e10Rl = e10Rl;
        this.e2 = e2;
        this.e2Rl = e2Rl;
        this.e3 = e3;
        this.e3Rl = e3Rl;
        this.e4 = e4;
        this.e4Rl = e4Rl;
        this.e5 = e5;
        this.e5Rl = e5Rl;
        this.e6 = e6;
        this.e6Rl = e6Rl;
        this.e7 = e7;
        this.e7Rl = e7Rl;
        this.e8 = e8;
        this.e8Rl = e8Rl;
        this.e9 = e9;
        this.e9Rl = e9Rl;
        this.eq0db = eq0db;
        this.eqB12db = eqB12db;
        this.eqLayout = eqLayout;
        this.eqT12db = eqT12db;
        this.le10 = le10;
        this.le2 = le2;
        this.le3 = le3;
        this.le4 = le4;
        this.le5 = le5;
        this.le6 = le6;
        this.le7 = le7;
        this.le8 = le8;
        this.le9 = le9;
        this.line = line;
        this.mainLayout = mainLayout;
        this.output = output;
        this.revb = revb;
        this.seekBarLayout = seekBarLayout;
        this.speaker = speaker;
        this.surroundLayout = surroundLayout;
        this.topBar = topBar;
        this.tvE10 = tvE10;
        this.tvE2 = tvE2;
        this.tvE3 = tvE3;
        this.tvE4 = tvE4;
        this.tvE5 = tvE5;
        this.tvE6 = tvE6;
        this.tvE7 = tvE7;
        this.tvE8 = tvE8;
        this.tvE9 = tvE9;
        this.vhe = vhe;
    }

    /**
     * Returns the root given to bind, typed as ConstraintLayout; bind casts the root, so a root of
     * any other type fails there before a binding exists to call this on.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and attaches nothing, so a parent container supplies no layout
     * params for the root; use the three-argument form when the root will go into a known
     * ViewGroup.
     */
    @NonNull
    public static EqCarTunerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EqCarTunerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false and adds the root itself afterwards, because
        // inflating with attach true would return parent rather than the layout's own root, and
        // bind needs that root as its rootView.
        View root = inflater.inflate(R.layout.eq_car_tuner, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly; passing true with a null parent throws NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing-id failure leaves the inflated root already
        // added to parent.
        return bind(root);
    }

    /**
     * Works on any view, not only one from inflate, as long as it is a ConstraintLayout containing
     * every required id.
     */
    @NonNull
    public static EqCarTunerBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup being tried, so after a break it names the view
        // that was not found; it is declared outside the block so the code after the block can
        // still read it.
        int id;
        // The labeled block gives failure a single exit: each null lookup breaks out to the throw
        // below, and reaching the return at the end of the block means every required view was
        // found.
        missingId: {
            id = R.id.back_vol_layout;
            // findChildViewById searches under rootView, and its result is cast to the local
            // variable's type at assignment. A view with the right id but a different class
            // therefore fails with ClassCastException instead of being treated as missing.
            LinearLayout backVolLayout = ViewBindings.findChildViewById(rootView, id);
            if (backVolLayout == null) {
                break missingId;
            }

            id = R.id.bass;
            SeekBar bass = ViewBindings.findChildViewById(rootView, id);
            if (bass == null) {
                break missingId;
            }

            id = R.id.bass_layout;
            LinearLayout bassLayout = ViewBindings.findChildViewById(rootView, id);
            if (bassLayout == null) {
                break missingId;
            }

            id = R.id.clarity;
            ArcSeekBar clarity = ViewBindings.findChildViewById(rootView, id);
            if (clarity == null) {
                break missingId;
            }

            id = R.id.clarity_layout;
            LinearLayout clarityLayout = ViewBindings.findChildViewById(rootView, id);
            if (clarityLayout == null) {
                break missingId;
            }

            id = R.id.colm_midimage;
            SeekBar colmMidimage = ViewBindings.findChildViewById(rootView, id);
            if (colmMidimage == null) {
                break missingId;
            }

            id = R.id.colm_widending;
            SeekBar colmWidending = ViewBindings.findChildViewById(rootView, id);
            if (colmWidending == null) {
                break missingId;
            }

            id = R.id.db_layout;
            ConstraintLayout dbLayout = ViewBindings.findChildViewById(rootView, id);
            if (dbLayout == null) {
                break missingId;
            }

            id = R.id.e10;
            SeekBar e10 = ViewBindings.findChildViewById(rootView, id);
            if (e10 == null) {
                break missingId;
            }

            id = R.id.e10_rl;
            RelativeLayout e10Rl = ViewBindings.findChildViewById(rootView, id);
            if (e10Rl == null) {
                break missingId;
            }

            id = R.id.e2;
            SeekBar e2 = ViewBindings.findChildViewById(rootView, id);
            if (e2 == null) {
                break missingId;
            }

            id = R.id.e2_rl;
            RelativeLayout e2Rl = ViewBindings.findChildViewById(rootView, id);
            if (e2Rl == null) {
                break missingId;
            }

            id = R.id.e3;
            SeekBar e3 = ViewBindings.findChildViewById(rootView, id);
            if (e3 == null) {
                break missingId;
            }

            id = R.id.e3_rl;
            RelativeLayout e3Rl = ViewBindings.findChildViewById(rootView, id);
            if (e3Rl == null) {
                break missingId;
            }

            id = R.id.e4;
            SeekBar e4 = ViewBindings.findChildViewById(rootView, id);
            if (e4 == null) {
                break missingId;
            }

            id = R.id.e4_rl;
            RelativeLayout e4Rl = ViewBindings.findChildViewById(rootView, id);
            if (e4Rl == null) {
                break missingId;
            }

            id = R.id.e5;
            SeekBar e5 = ViewBindings.findChildViewById(rootView, id);
            if (e5 == null) {
                break missingId;
            }

            id = R.id.e5_rl;
            RelativeLayout e5Rl = ViewBindings.findChildViewById(rootView, id);
            if (e5Rl == null) {
                break missingId;
            }

            id = R.id.e6;
            SeekBar e6 = ViewBindings.findChildViewById(rootView, id);
            if (e6 == null) {
                break missingId;
            }

            id = R.id.e6_rl;
            RelativeLayout e6Rl = ViewBindings.findChildViewById(rootView, id);
            if (e6Rl == null) {
                break missingId;
            }

            id = R.id.e7;
            SeekBar e7 = ViewBindings.findChildViewById(rootView, id);
            if (e7 == null) {
                break missingId;
            }

            id = R.id.e7_rl;
            RelativeLayout e7Rl = ViewBindings.findChildViewById(rootView, id);
            if (e7Rl == null) {
                break missingId;
            }

            id = R.id.e8;
            SeekBar e8 = ViewBindings.findChildViewById(rootView, id);
            if (e8 == null) {
                break missingId;
            }

            id = R.id.e8_rl;
            RelativeLayout e8Rl = ViewBindings.findChildViewById(rootView, id);
            if (e8Rl == null) {
                break missingId;
            }

            id = R.id.e9;
            SeekBar e9 = ViewBindings.findChildViewById(rootView, id);
            if (e9 == null) {
                break missingId;
            }

            id = R.id.e9_rl;
            RelativeLayout e9Rl = ViewBindings.findChildViewById(rootView, id);
            if (e9Rl == null) {
                break missingId;
            }

            id = R.id.eq_0db;
            TextView eq0db = ViewBindings.findChildViewById(rootView, id);
            if (eq0db == null) {
                break missingId;
            }

            id = R.id.eq_b12db;
            TextView eqB12db = ViewBindings.findChildViewById(rootView, id);
            if (eqB12db == null) {
                break missingId;
            }

            id = R.id.eq_layout;
            RelativeLayout eqLayout = ViewBindings.findChildViewById(rootView, id);
            if (eqLayout == null) {
                break missingId;
            }

            id = R.id.eq_t12db;
            TextView eqT12db = ViewBindings.findChildViewById(rootView, id);
            if (eqT12db == null) {
                break missingId;
            }

            id = R.id.le10;
            ConstraintLayout le10 = ViewBindings.findChildViewById(rootView, id);
            if (le10 == null) {
                break missingId;
            }

            id = R.id.le2;
            ConstraintLayout le2 = ViewBindings.findChildViewById(rootView, id);
            if (le2 == null) {
                break missingId;
            }

            id = R.id.le3;
            ConstraintLayout le3 = ViewBindings.findChildViewById(rootView, id);
            if (le3 == null) {
                break missingId;
            }

            id = R.id.le4;
            ConstraintLayout le4 = ViewBindings.findChildViewById(rootView, id);
            if (le4 == null) {
                break missingId;
            }

            id = R.id.le5;
            ConstraintLayout le5 = ViewBindings.findChildViewById(rootView, id);
            if (le5 == null) {
                break missingId;
            }

            id = R.id.le6;
            ConstraintLayout le6 = ViewBindings.findChildViewById(rootView, id);
            if (le6 == null) {
                break missingId;
            }

            id = R.id.le7;
            ConstraintLayout le7 = ViewBindings.findChildViewById(rootView, id);
            if (le7 == null) {
                break missingId;
            }

            id = R.id.le8;
            ConstraintLayout le8 = ViewBindings.findChildViewById(rootView, id);
            if (le8 == null) {
                break missingId;
            }

            id = R.id.le9;
            ConstraintLayout le9 = ViewBindings.findChildViewById(rootView, id);
            if (le9 == null) {
                break missingId;
            }

            // Unlike the other lookups, this one neither sets id nor breaks, so a layout without
            // line still binds, with line left null; a later failure reports the id of the view
            // that failed, not line.
            View line = ViewBindings.findChildViewById(rootView, R.id.line);

            // This cast is reached only after every earlier view is found, so a root that is not a
            // ConstraintLayout throws ClassCastException here rather than the missing-id
            // NullPointerException. For example, a LinearLayout root holding all the children gets
            // past le9 and fails on this line.
            ConstraintLayout mainLayout = (ConstraintLayout) rootView;

            id = R.id.output;
            ArcSeekBar output = ViewBindings.findChildViewById(rootView, id);
            if (output == null) {
                break missingId;
            }

            id = R.id.revb;
            SeekBar revb = ViewBindings.findChildViewById(rootView, id);
            if (revb == null) {
                break missingId;
            }

            id = R.id.seek_bar_layout;
            LinearLayout seekBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (seekBarLayout == null) {
                break missingId;
            }

            id = R.id.speaker;
            SeekBar speaker = ViewBindings.findChildViewById(rootView, id);
            if (speaker == null) {
                break missingId;
            }

            id = R.id.surround_layout;
            LinearLayout surroundLayout = ViewBindings.findChildViewById(rootView, id);
            if (surroundLayout == null) {
                break missingId;
            }

            id = R.id.top_bar;
            // Found as a plain View because its typed children come from TopBarBinding, which
            // receives it below; any exception from TopBarBinding.bind is not caught here and
            // leaves this method unchanged.
            View topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }
            TopBarBinding binding_topBar = TopBarBinding.bind(topBar);

            // The TextViews tvE2 through tvE10 are checked in this order, so when several are
            // missing only the first one checked, tvE10, is named in the exception.
            id = R.id.tv_e10;
            TextView tvE10 = ViewBindings.findChildViewById(rootView, id);
            if (tvE10 == null) {
                break missingId;
            }

            id = R.id.tv_e2;
            TextView tvE2 = ViewBindings.findChildViewById(rootView, id);
            if (tvE2 == null) {
                break missingId;
            }

            id = R.id.tv_e3;
            TextView tvE3 = ViewBindings.findChildViewById(rootView, id);
            if (tvE3 == null) {
                break missingId;
            }

            id = R.id.tv_e4;
            TextView tvE4 = ViewBindings.findChildViewById(rootView, id);
            if (tvE4 == null) {
                break missingId;
            }

            id = R.id.tv_e5;
            TextView tvE5 = ViewBindings.findChildViewById(rootView, id);
            if (tvE5 == null) {
                break missingId;
            }

            id = R.id.tv_e6;
            TextView tvE6 = ViewBindings.findChildViewById(rootView, id);
            if (tvE6 == null) {
                break missingId;
            }

            id = R.id.tv_e7;
            TextView tvE7 = ViewBindings.findChildViewById(rootView, id);
            if (tvE7 == null) {
                break missingId;
            }

            id = R.id.tv_e8;
            TextView tvE8 = ViewBindings.findChildViewById(rootView, id);
            if (tvE8 == null) {
                break missingId;
            }

            id = R.id.tv_e9;
            TextView tvE9 = ViewBindings.findChildViewById(rootView, id);
            if (tvE9 == null) {
                break missingId;
            }

            // The last required lookup: passing this check means every non-nullable constructor
            // argument is set.
            id = R.id.vhe;
            SeekBar vhe = ViewBindings.findChildViewById(rootView, id);
            if (vhe == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout again for rootView; mainLayout is that same
            // object, so the binding holds it under two names.
            return new EqCarTunerBinding((ConstraintLayout) rootView, backVolLayout, bass,
                    bassLayout, clarity, clarityLayout, colmMidimage, colmWidending, dbLayout, e10,
                    e10Rl, e2, e2Rl, e3, e3Rl, e4, e4Rl, e5, e5Rl, e6, e6Rl, e7, e7Rl, e8, e8Rl, e9,
                    e9Rl, eq0db, eqB12db, eqLayout, eqT12db, le10, le2, le3, le4, le5, le6, le7, le8,
                    le9, line, mainLayout, output, revb, seekBarLayout, speaker, surroundLayout,
                    binding_topBar, tvE10, tvE2, tvE3, tvE4, tvE5, tvE6, tvE7, tvE8, tvE9, vhe);
        }
        // getResourceName turns the failing id into its full resource name for the message; this
        // line runs only after a break, since the path that finds all views returns inside the
        // block.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing at bind time means a layout missing a required id is caught at once, rather than
        // leaving null in a field marked @NonNull for later code to trip over.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
