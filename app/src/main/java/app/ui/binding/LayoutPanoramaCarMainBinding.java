/*
 * Binds a layout whose root ConstraintLayout holds six plain anchor views, a TextView and six
 * ImageViews named for head and rear positions, exposing each as a final field. inflate creates
 * the tree and hands it to bind, which runs thirteen lookups in a fixed nested order. carContainer
 * is the root itself and needs no lookup. The binding is built only when all thirteen succeed;
 * otherwise a NullPointerException names the first missing id. getRoot and carContainer return the
 * same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.playerHD.R;

public final class LayoutPanoramaCarMainBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The six anchor fields are typed as plain View, so their lookups need no cast and accept any
     * view type carrying anchor_1 through anchor_6.
     */
    @NonNull
    public final View anchor1;

    @NonNull
    public final View anchor2;

    @NonNull
    public final View anchor3;

    @NonNull
    public final View anchor4;

    @NonNull
    public final View anchor5;

    @NonNull
    public final View anchor6;

    /**
     * Holds the same object as the private rootView, since bind passes the root for both.
     */
    @NonNull
    public final ConstraintLayout carContainer;

    @NonNull
    public final TextView carContainerMainText;

    @NonNull
    public final ImageView positionHeadCenter;

    @NonNull
    public final ImageView positionHeadLeft;

    @NonNull
    public final ImageView positionHeadRight;

    @NonNull
    public final ImageView positionRearCenter;

    @NonNull
    public final ImageView positionRearLeft;

    @NonNull
    public final ImageView positionRearRight;

    /**
     * bind passes the root both as rootView and again as carContainer, so both fields alias one
     * view.
     */
    private LayoutPanoramaCarMainBinding(@NonNull ConstraintLayout rootView, @NonNull View anchor1,
                                         @NonNull View anchor2, @NonNull View anchor3,
                                         @NonNull View anchor4, @NonNull View anchor5,
                                         @NonNull View anchor6, @NonNull ConstraintLayout carContainer,
                                         @NonNull TextView carContainerMainText, @NonNull ImageView positionHeadCenter,
                                         @NonNull ImageView positionHeadLeft, @NonNull ImageView positionHeadRight,
                                         @NonNull ImageView positionRearCenter, @NonNull ImageView positionRearLeft,
                                         @NonNull ImageView positionRearRight) {
        this.rootView = rootView;
        this.anchor1 = anchor1;
        this.anchor2 = anchor2;
        this.anchor3 = anchor3;
        this.anchor4 = anchor4;
        this.anchor5 = anchor5;
        this.anchor6 = anchor6;
        this.carContainer = carContainer;
        this.carContainerMainText = carContainerMainText;
        this.positionHeadCenter = positionHeadCenter;
        this.positionHeadLeft = positionHeadLeft;
        this.positionHeadRight = positionHeadRight;
        this.positionRearCenter = positionRearCenter;
        this.positionRearLeft = positionRearLeft;
        this.positionRearRight = positionRearRight;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent, so the root is returned detached and without layout params from a
     * parent.
     */
    @NonNull
    public static LayoutPanoramaCarMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPanoramaCarMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the inflater only borrows parent for layout params. The
        // optional addView attaches afterwards and then requires parent non-null.
        View root = inflater.inflate(R.layout.layout_panorama_car_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPanoramaCarMainBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup, so at the throw it names the lookup that failed.
        // For example, with anchor_4 missing, id stays anchor_4 and the nine lookups after it are
        // skipped.
        int id = R.id.anchor_1;
        View anchor1 = ViewBindings.findChildViewById(rootView, R.id.anchor_1);
        if (anchor1 != null) {
            id = R.id.anchor_2;
            View anchor2 = ViewBindings.findChildViewById(rootView, R.id.anchor_2);
            if (anchor2 != null) {
                id = R.id.anchor_3;
                View anchor3 = ViewBindings.findChildViewById(rootView, R.id.anchor_3);
                if (anchor3 != null) {
                    id = R.id.anchor_4;
                    View anchor4 = ViewBindings.findChildViewById(rootView, R.id.anchor_4);
                    if (anchor4 != null) {
                        id = R.id.anchor_5;
                        View anchor5 = ViewBindings.findChildViewById(rootView, R.id.anchor_5);
                        if (anchor5 != null) {
                            id = R.id.anchor_6;
                            View anchor6 = ViewBindings.findChildViewById(rootView, R.id.anchor_6);
                            if (anchor6 != null) {
                                // The root is cast, not searched for, between the anchor and text
                                // lookups, and id is left at anchor_6 because the cast cannot
                                // return null. A wrong root type throws ClassCastException instead
                                // of the missing-view exception.
                                ConstraintLayout carContainer = (ConstraintLayout) rootView;
                                id = R.id.car_container_main_text;
                                TextView carContainerMainText = (TextView) ViewBindings.findChildViewById(rootView, R.id.car_container_main_text);
                                if (carContainerMainText != null) {
                                    id = R.id.position_head_center;
                                    // The six position images are looked up head first, in the
                                    // order center, left, right, then rear in the same order. This
                                    // order decides which id the message reports when several are
                                    // missing.
                                    ImageView positionHeadCenter = (ImageView) ViewBindings.findChildViewById(rootView, R.id.position_head_center);
                                    if (positionHeadCenter != null) {
                                        id = R.id.position_head_left;
                                        ImageView positionHeadLeft = (ImageView) ViewBindings.findChildViewById(rootView, R.id.position_head_left);
                                        if (positionHeadLeft != null) {
                                            id = R.id.position_head_right;
                                            ImageView positionHeadRight = (ImageView) ViewBindings.findChildViewById(rootView, R.id.position_head_right);
                                            if (positionHeadRight != null) {
                                                id = R.id.position_rear_center;
                                                ImageView positionRearCenter = (ImageView) ViewBindings.findChildViewById(rootView, R.id.position_rear_center);
                                                if (positionRearCenter != null) {
                                                    id = R.id.position_rear_left;
                                                    ImageView positionRearLeft = (ImageView) ViewBindings.findChildViewById(rootView, R.id.position_rear_left);
                                                    if (positionRearLeft != null) {
                                                        id = R.id.position_rear_right;
                                                        ImageView positionRearRight = (ImageView) ViewBindings.findChildViewById(rootView, R.id.position_rear_right);
                                                        if (positionRearRight != null) {
                                                            // carContainer fills both the rootView and
                                                            // carContainer arguments, followed by the thirteen
                                                            // looked-up views in field order.
                                                            return new LayoutPanoramaCarMainBinding(carContainer, anchor1, anchor2, anchor3, anchor4, anchor5, anchor6, carContainer, carContainerMainText, positionHeadCenter, positionHeadLeft, positionHeadRight, positionRearCenter, positionRearLeft, positionRearRight);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only through a null lookup. getResourceName turns the stored id back into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
