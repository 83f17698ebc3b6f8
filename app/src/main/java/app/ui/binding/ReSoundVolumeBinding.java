/*
 * Binds the item_re_sound_volume layout: a ConstraintLayout root holding an icon, a volume SeekBar
 * and a name label. Both inflate overloads end in bind, which looks up the three ids in order.
 * bind returns a binding only when all three exist and otherwise throws naming the first missing
 * id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltatro.playerHD.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ReSoundVolumeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final ImageView soundIcon;
    @NonNull
    public final SeekBar volumeSeekBar;
    @NonNull
    public final TextView nameText;

    private ReSoundVolumeBinding(@NonNull ConstraintLayout rootView,
                                 @NonNull ImageView ivSound,
                                 @NonNull SeekBar seekVolume,
                                 @NonNull TextView tvName) {
        this.root = rootView;
        this.soundIcon = ivSound;
        this.volumeSeekBar = seekVolume;
        this.nameText = tvName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ReSoundVolumeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_* attributes are not applied at inflation.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReSoundVolumeBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // The root is inflated unattached and then added by hand. attachToParent true with a null
        // parent throws a NullPointerException at addView.
        View root = inflater.inflate(R.layout.item_re_sound_volume, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReSoundVolumeBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // The ids are checked in the order iv_sound, seek_volume, tv_name. If seek_volume and
        // tv_name are both missing, the message names seek_volume.
        missingId:
        {
            id = R.id.iv_sound;
            ImageView ivSound = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_sound);
            if (ivSound == null) {
                break missingId;
            }

            id = R.id.seek_volume;
            // ClassCastException results if the view with this id is not a SeekBar.
            SeekBar seekVolume = (SeekBar) ViewBindings.findChildViewById(rootView, R.id.seek_volume);
            if (seekVolume == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_name);
            if (tvName != null) {
                return new ReSoundVolumeBinding((ConstraintLayout) rootView,
                        ivSound,
                        seekVolume,
                        tvName);
            }
        }
        // The message uses the full resource name of the id recorded just before the failing
        // lookup.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
