/*
 * Holds direct references to the profile form's views. inflate builds the layout tree with no
 * parent, bind looks up each view by id once, and callers then use the public fields instead of
 * searching the tree again. Several fields are chained assignments of a single lookup, so they
 * name the same view object, and a change made through one name is seen through the others.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivan.cgm.R;

/**
 * View binding of layout activity_complete (CompleteActivity, the two-step profile form). The
 * callers read some views under two names: nickNameEdit = nameEdit = topInput, avatarImage =
 * topAnchorImage, birthdayEdit = birthdayInput = dateEdit, courseOfDiseaseEdit = courseEdit,
 * first/secondGender* = male/female*, weightEdit = bottomInput, heightEdit = bottomAnchorInput.
 */
public final class ActivityCompleteBinding {
    /**
     * The view handed to bind, returned unchanged by getRoot.
     */
    private final View rootView;
    public final View secondStepBar;
    /**
     * The two step containers. The binding only holds them and does not decide which one is
     * visible.
     */
    public final LinearLayout firstStepLayout;
    public final LinearLayout secondStepLayout;
    public final ImageView avatarImage;
    public final ImageView topAnchorImage;
    public final EditText nickNameEdit;
    public final EditText nameEdit;
    public final EditText topInput;
    public final LinearLayout firstGenderLayout;
    public final ImageView firstGenderIcon;
    public final ImageView maleIcon;
    public final TextView firstGenderText;
    public final TextView maleLabel;
    public final LinearLayout secondGenderLayout;
    public final ImageView secondGenderIcon;
    public final ImageView femaleIcon;
    public final TextView secondGenderText;
    public final TextView femaleLabel;
    public final EditText birthdayEdit;
    public final EditText birthdayInput;
    public final EditText dateEdit;
    public final EditText heightEdit;
    public final EditText bottomAnchorInput;
    public final EditText weightEdit;
    public final EditText bottomInput;
    public final TextView nextButton;
    public final RecyclerView drTypeList;
    public final LinearLayout drTypeDetailLayout;
    public final EditText courseOfDiseaseEdit;
    public final EditText courseEdit;
    public final RecyclerView complicationsList;
    public final RecyclerView treatmentMethodList;
    public final TextView submitButton;
    public final TextView backButton;

    /**
     * Each findViewById searches the whole tree under root. An id absent from the layout leaves
     * its field null rather than failing here, so the error only shows up when the field is first
     * used.
     */
    private ActivityCompleteBinding(View root) {
        rootView = root;
        secondStepBar = root.findViewById(R.id.secondStepBar);
        firstStepLayout = root.findViewById(R.id.firstStepLayout);
        secondStepLayout = root.findViewById(R.id.secondStepLayout);
        // The chained assignment stores one lookup result in both fields, so avatarImage ==
        // topAnchorImage holds by reference.
        avatarImage = topAnchorImage = root.findViewById(R.id.avatarImage);
        nickNameEdit = nameEdit = topInput = root.findViewById(R.id.nickNameEdit);
        firstGenderLayout = root.findViewById(R.id.firstGenderLayout);
        firstGenderIcon = maleIcon = root.findViewById(R.id.firstGenderIcon);
        firstGenderText = maleLabel = root.findViewById(R.id.firstGenderText);
        secondGenderLayout = root.findViewById(R.id.secondGenderLayout);
        secondGenderIcon = femaleIcon = root.findViewById(R.id.secondGenderIcon);
        secondGenderText = femaleLabel = root.findViewById(R.id.secondGenderText);
        // Three names for one EditText: text set through dateEdit is what birthdayEdit reads.
        birthdayEdit = birthdayInput = dateEdit = root.findViewById(R.id.birthdayEdit);
        heightEdit = bottomAnchorInput = root.findViewById(R.id.heightEdit);
        weightEdit = bottomInput = root.findViewById(R.id.weightEdit);
        nextButton = root.findViewById(R.id.nextButton);
        drTypeList = root.findViewById(R.id.drTypeList);
        drTypeDetailLayout = root.findViewById(R.id.drTypeDetailLayout);
        courseOfDiseaseEdit = courseEdit = root.findViewById(R.id.courseOfDiseaseEdit);
        complicationsList = root.findViewById(R.id.complicationsList);
        treatmentMethodList = root.findViewById(R.id.treatmentMethodList);
        submitButton = root.findViewById(R.id.submitButton);
        backButton = root.findViewById(R.id.backButton);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Inflates with a null parent and attachToRoot false, so the root is detached and gets no
     * layout params from a parent. The caller attaches it, for example through
     * setContentView(getRoot()).
     */
    public static ActivityCompleteBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_complete, null, false));
    }

    /**
     * Does no checking of its own. Binding a view of another layout gives null fields wherever its
     * ids are missing.
     */
    public static ActivityCompleteBinding bind(View view) {
        return new ActivityCompleteBinding(view);
    }
}
