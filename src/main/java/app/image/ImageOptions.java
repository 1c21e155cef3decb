/*
 * Carries a large set of optional picker and list display settings across an Android Parcel, so
 * they can travel between components as one object. Values are assigned only by the Parcel
 * constructor, which the CREATOR calls, and read back through plain getters. writeToParcel and the
 * constructor form one wire format: each field is written and read at the same position in a fixed
 * order, so the two sequences must always change together. Nullable numbers carry a presence byte
 * before their value, nullable Booleans become a single byte, strings go through writeString, and
 * enums and AspectRatio values travel as strings.
 */
package app.image;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import app.anim.Animations;
import app.imagetext.AspectRatio;
import app.imagetext.ImageTextRecyclerPresenterImpl;
import app.mediapicker.view.MediaPicker;

/**
 * Image options that can be passed in a Parcel.
 * Nullable values are written after a marker byte: 0 means null,
 * for booleans 1 means true and 2 means false.
 */
public class ImageOptions implements Parcelable {

    /**
     * These String fields are written with writeString and read with readString, which carry null
     * themselves, so they take no presence byte in the parcel.
     */
    private String backIconName;
    private String doneIconName;
    private String animationName;
    private String googleDrawableName;
    private String selectedHeaderFont;
    /**
     * Each Integer field takes one presence byte in the parcel and, only when the value is
     * non-null, a following int. A null value therefore uses one byte and no int.
     */
    private Integer dialogTextColor;
    private Integer headerTextColor;
    private Integer headerBackgroundColor;
    private Integer headerBackgroundRes;
    private Integer titleTextSize;
    private Integer titleMaxLines;
    private Integer maxSelections;
    private Integer maxDurationSeconds;
    private Integer pickerBackgroundColor;
    private Integer pickerBackgroundRes;
    private Integer backgroundRes;
    /**
     * Nullable Booleans use a single byte each, with no separate presence byte, so null, true and
     * false can all round-trip.
     */
    private Boolean actionBarShown;
    private Integer itemSpacing;
    private Integer itemPadding;
    private Integer columnSpacing;
    private Boolean selectionEnabled;
    private Boolean googleEnabled;
    /**
     * Written with writeStringArray and read with createStringArray, which keep the array length
     * and each element, and turn a null array back into null.
     */
    private String[] mimeTypes;
    private Boolean launchGooglePhotos;
    private Integer accentColor;
    private Integer googleTextColor;
    private Integer selectionTextColor;
    private Integer uncheckedTint;
    private Integer folderSpanCount;
    private Integer badgeMargin;
    private Integer mediaSpanCount;
    /**
     * Written with writeFloat behind the same presence byte the Integer fields use, so a weight
     * such as 0.5f round-trips exactly.
     */
    private Float linearWeight;
    private Boolean includeHidden;
    private Integer backgroundColor;
    private Integer headerColor;
    private Integer checkGravity;
    private Integer checkWidth;
    private Integer checkHeight;
    private Integer checkPadding;
    private String errorImageName;
    private String badgeDrawableName;
    private String loadingImageName;
    private Boolean bottomNavigation;
    private Boolean draggable;
    private Boolean titleAllCaps;
    private Integer itemHeight;
    private Integer headerTextSize;
    private String headerFont;
    private String menuIconName;
    private Boolean centered;
    private Boolean headerTextAllCaps;
    private Boolean allowSelectionChange;
    private Boolean showCheckLabels;
    private Integer iconPadding;
    private Integer backIconHeight;
    private Integer backIconWidth;
    private Integer borderWidth;
    private Integer itemWidth;
    private Integer badgeWidth;
    private Integer badgeHeight;
    private Integer verticalPadding;
    private Integer horizontalPadding;
    private Integer loadingImageHeight;
    private Integer badgeGravity;
    private Integer badgeColor;
    private String textFont;
    /**
     * Of the seven enum fields, counterMode, mediaType, sortField, selectionMode and scaleType are
     * written with name() and no null check, so they must be set before writeToParcel runs.
     * orientation and animType may be null.
     */
    private MediaPicker.CounterMode counterMode;
    private MediaPicker.MediaType mediaType;
    private MediaPicker.SortField sortField;
    private ImageTextRecyclerPresenterImpl.SelectionMode selectionMode;
    private ImageTextRecyclerPresenterImpl.Orientation orientation;
    private ImageView.ScaleType scaleType;
    private Animations.AnimType animType;
    /**
     * Each AspectRatio crosses the parcel as its toString() text and is rebuilt with the
     * AspectRatio String constructor when read.
     */
    private AspectRatio folderAspectRatio;
    private AspectRatio mediaAspectRatio;
    private AspectRatio linearRatio;
    /**
     * Plain nullable strings, written after the showCheckLabels byte and before the four check
     * size and position integers.
     */
    private String checkedLabel;
    private String uncheckedLabel;

    // ===== Parcelable CREATOR =====
    public static final Creator<ImageOptions> CREATOR = new Creator<ImageOptions>() {
        @Override
        public ImageOptions createFromParcel(Parcel in) {
            // Hands the whole parcel to the protected constructor, which reads every value in
            // writeToParcel order.
            return new ImageOptions(in);
        }

        @Override
        public ImageOptions[] newArray(int size) {
            // Returns an array of the given size with every slot null. The platform fills it when
            // it unparcels a typed array.
            return new ImageOptions[size];
        }
    };

    /**
     * Reads values in exactly the order writeToParcel wrote them. Each read moves the parcel's
     * position forward, so one read added, dropped or reordered here without the same change in
     * writeToParcel shifts every later field onto the wrong bytes. An exception from a required
     * enum leaves this constructor, so createFromParcel fails and returns no object.
     */
    protected ImageOptions(Parcel parcel) {
        // The first value is a bare string, so the first presence byte belongs to maxSelections.
        animationName = parcel.readString();
        // Presence-byte pattern used for every Integer field. Example: maxSelections of 5 was
        // written as byte 1 then int 5, so this branch reads 5. A null was written as byte 0
        // alone, and no int is read, which keeps the next read on the next field's byte.
        if (parcel.readByte() == 0) {
            maxSelections = null;
        } else {
            maxSelections = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            maxDurationSeconds = null;
        } else {
            maxDurationSeconds = parcel.readInt();
        }
        byte tmpActionBarShown = parcel.readByte();
        // Decodes the Boolean byte: 0 gives null, 1 gives true, and any other value gives false.
        // writeToParcel writes 2 for false, so that byte reaches the false branch.
        actionBarShown = tmpActionBarShown == 0 ? null : tmpActionBarShown == 1;
        byte tmpGoogleEnabled = parcel.readByte();
        googleEnabled = tmpGoogleEnabled == 0 ? null : tmpGoogleEnabled == 1;
        if (parcel.readByte() == 0) {
            googleTextColor = null;
        } else {
            googleTextColor = parcel.readInt();
        }
        // googleDrawableName sits between googleTextColor and the launchGooglePhotos byte, the
        // same place writeToParcel writes it.
        googleDrawableName = parcel.readString();
        byte tmpLaunchGooglePhotos = parcel.readByte();
        launchGooglePhotos = tmpLaunchGooglePhotos == 0 ? null : tmpLaunchGooglePhotos == 1;
        if (parcel.readByte() == 0) {
            backgroundColor = null;
        } else {
            backgroundColor = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            headerColor = null;
        } else {
            headerColor = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            selectionTextColor = null;
        } else {
            selectionTextColor = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            uncheckedTint = null;
        } else {
            uncheckedTint = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            accentColor = null;
        } else {
            accentColor = parcel.readInt();
        }
        // Returns null if a null array was written, otherwise a new array with the written length
        // and elements.
        mimeTypes = parcel.createStringArray();
        byte tmpIncludeHidden = parcel.readByte();
        includeHidden = tmpIncludeHidden == 0 ? null : tmpIncludeHidden == 1;
        if (parcel.readByte() == 0) {
            pickerBackgroundColor = null;
        } else {
            pickerBackgroundColor = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            pickerBackgroundRes = null;
        } else {
            pickerBackgroundRes = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            backgroundRes = null;
        } else {
            backgroundRes = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            headerBackgroundColor = null;
        } else {
            headerBackgroundColor = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            headerBackgroundRes = null;
        } else {
            headerBackgroundRes = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            dialogTextColor = null;
        } else {
            dialogTextColor = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            headerTextColor = null;
        } else {
            headerTextColor = parcel.readInt();
        }
        // headerFont comes after headerTextColor and before the headerTextAllCaps byte, matching
        // the write order.
        headerFont = parcel.readString();
        byte tmpHeaderTextAllCaps = parcel.readByte();
        headerTextAllCaps = tmpHeaderTextAllCaps == 0 ? null : tmpHeaderTextAllCaps == 1;
        byte tmpBottomNavigation = parcel.readByte();
        bottomNavigation = tmpBottomNavigation == 0 ? null : tmpBottomNavigation == 1;
        if (parcel.readByte() == 0) {
            headerTextSize = null;
        } else {
            headerTextSize = parcel.readInt();
        }
        // Three bare strings in a row: back, done and menu icon names, each nullable without a
        // marker.
        backIconName = parcel.readString();
        doneIconName = parcel.readString();
        menuIconName = parcel.readString();
        if (parcel.readByte() == 0) {
            backIconWidth = null;
        } else {
            backIconWidth = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            backIconHeight = null;
        } else {
            backIconHeight = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            iconPadding = null;
        } else {
            iconPadding = parcel.readInt();
        }
        // stripShown is read here, after iconPadding, because writeToParcel writes it at this
        // point. Its place in the parcel has nothing to do with where the field is declared.
        byte tmpStripShown = parcel.readByte();
        stripShown = tmpStripShown == 0 ? null : tmpStripShown == 1;
        // selectedHeaderFont is a plain string between the stripShown and centered bytes.
        selectedHeaderFont = parcel.readString();
        byte tmpCentered = parcel.readByte();
        centered = tmpCentered == 0 ? null : tmpCentered == 1;
        byte tmpDraggable = parcel.readByte();
        draggable = tmpDraggable == 0 ? null : tmpDraggable == 1;
        if (parcel.readByte() == 0) {
            itemSpacing = null;
        } else {
            itemSpacing = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            itemPadding = null;
        } else {
            itemPadding = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            columnSpacing = null;
        } else {
            columnSpacing = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            folderSpanCount = null;
        } else {
            folderSpanCount = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            mediaSpanCount = null;
        } else {
            mediaSpanCount = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            linearWeight = null;
        } else {
            // linearWeight is the only Float in the layout, so it is read with readFloat. Reading
            // it with readInt would return the wrong value even though the width is the same.
            linearWeight = parcel.readFloat();
        }
        if (parcel.readByte() == 0) {
            horizontalPadding = null;
        } else {
            horizontalPadding = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            verticalPadding = null;
        } else {
            verticalPadding = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            titleTextSize = null;
        } else {
            titleTextSize = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            titleMaxLines = null;
        } else {
            titleMaxLines = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            // itemMargin, loadingImageWidth and stripShown are declared at the end of the class. Their place
            // in the parcel is set by these read and write sequences, not by where they are
            // declared.
            itemMargin = null;
        } else {
            itemMargin = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            borderWidth = null;
        } else {
            borderWidth = parcel.readInt();
        }
        // textFont is a bare string between borderWidth and the titleAllCaps byte.
        textFont = parcel.readString();
        byte tmpTitleAllCaps = parcel.readByte();
        titleAllCaps = tmpTitleAllCaps == 0 ? null : tmpTitleAllCaps == 1;
        if (parcel.readByte() == 0) {
            itemHeight = null;
        } else {
            itemHeight = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            itemWidth = null;
        } else {
            itemWidth = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            badgeWidth = null;
        } else {
            badgeWidth = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            badgeHeight = null;
        } else {
            badgeHeight = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            badgeMargin = null;
        } else {
            badgeMargin = parcel.readInt();
        }
        // Two strings in a row: badgeDrawableName, then loadingImageName.
        badgeDrawableName = parcel.readString();
        loadingImageName = parcel.readString();
        if (parcel.readByte() == 0) {
            badgeGravity = null;
        } else {
            badgeGravity = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            badgeColor = null;
        } else {
            badgeColor = parcel.readInt();
        }
        // errorImageName is read between badgeColor and loadingImageWidth, the order writeToParcel
        // uses.
        errorImageName = parcel.readString();
        if (parcel.readByte() == 0) {
            // loadingImageWidth is read here although it is declared at the end of the class. Java
            // lets a constructor assign a field whose declaration comes later in the source.
            loadingImageWidth = null;
        } else {
            loadingImageWidth = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            loadingImageHeight = null;
        } else {
            loadingImageHeight = parcel.readInt();
        }
        // These four enums and scaleType below are required. valueOf throws if the string is null
        // or is not a constant name, and that exception ends construction.
        counterMode = MediaPicker.CounterMode.valueOf(parcel.readString());
        mediaType = MediaPicker.MediaType.valueOf(parcel.readString());
        sortField = MediaPicker.SortField.valueOf(parcel.readString());
        selectionMode = ImageTextRecyclerPresenterImpl.SelectionMode.valueOf(parcel.readString());
        // Read only after the four required enum strings. If any of those throws, this byte and
        // everything after it is never read.
        byte tmpAllowSelectionChange = parcel.readByte();
        allowSelectionChange = tmpAllowSelectionChange == 0 ? null : tmpAllowSelectionChange == 1;
        // Optional values: a missing or unknown entry leaves the field null
        try {
            // orientation may have been written as null. valueOf then throws, the catch swallows it
            // and the field stays null. An unknown name is handled the same way. The string has
            // already been consumed, so the reads after this stay aligned.
            orientation = ImageTextRecyclerPresenterImpl.Orientation.valueOf(parcel.readString());
        } catch (Exception e){

        }
        // This enum is required, unlike orientation just before it. A null or unknown name throws
        // here.
        scaleType = ImageView.ScaleType.valueOf(parcel.readString());
        // Two Boolean bytes in a row, selectionEnabled then showCheckLabels, each decoded to null,
        // true or false.
        byte tmpSelectionEnabled = parcel.readByte();
        selectionEnabled = tmpSelectionEnabled == 0 ? null : tmpSelectionEnabled == 1;
        byte tmpShowCheckLabels = parcel.readByte();
        showCheckLabels = tmpShowCheckLabels == 0 ? null : tmpShowCheckLabels == 1;
        // The two label strings come before the four check sizing integers.
        checkedLabel = parcel.readString();
        uncheckedLabel = parcel.readString();
        // The last four Integer fields use the same presence-byte pattern, in the order width,
        // height, padding, gravity.
        if (parcel.readByte() == 0) {
            checkWidth = null;
        } else {
            checkWidth = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            checkHeight = null;
        } else {
            checkHeight = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            checkPadding = null;
        } else {
            checkPadding = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            checkGravity = null;
        } else {
            checkGravity = parcel.readInt();
        }
        try {
            // This is optional in the same way as orientation: a null or unrecognised name leaves
            // animType null.
            animType = Animations.AnimType.valueOf(parcel.readString());
        } catch (Exception e){

        }
        // The AspectRatio String constructor rebuilds the ratio from the text toString() produced.
        // Any exception it throws is swallowed, and folderAspectRatio stays null. The string was
        // read before the constructor ran, so the read position is right either way.
        try {
            folderAspectRatio = new AspectRatio(parcel.readString());
        } catch (Exception e){

        }
        // Same handling as folderAspectRatio: a failure to build the ratio leaves mediaAspectRatio
        // null.
        try {
            mediaAspectRatio = new AspectRatio(parcel.readString());
        } catch (Exception e){

        }
        // linearRatio is the last value in the parcel, so a failure here cannot shift any later
        // read.
        try {
            linearRatio = new AspectRatio(parcel.readString());
        } catch (Exception e){

        }
    }


    /**
     * Returns 0, declaring that the parcel holds none of the special object kinds, such as file
     * descriptors, that Parcelable lets a class flag in this bitmask.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field in the order the Parcel constructor reads it. The flags argument is not
     * used. This method and the constructor must be kept in step field by field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // animationName goes first as a bare string, with no presence byte.
        parcel.writeString(animationName);
        // Example: maxSelections of 5 writes byte 1 then int 5, and null writes byte 0 only. The
        // constructor reads the int only after a nonzero byte.
        if (maxSelections == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(maxSelections);
        }
        if (maxDurationSeconds == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(maxDurationSeconds);
        }
        // Boolean encoding: null writes 0, true writes 1 and false writes 2. So a false
        // actionBarShown leaves byte 2, which the constructor decodes back to false.
        parcel.writeByte((byte) (actionBarShown == null ? 0 : actionBarShown ? 1 : 2));
        parcel.writeByte((byte) (googleEnabled == null ? 0 : googleEnabled ? 1 : 2));
        if (googleTextColor == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(googleTextColor);
        }
        parcel.writeString(googleDrawableName);
        parcel.writeByte((byte) (launchGooglePhotos == null ? 0 : launchGooglePhotos ? 1 : 2));
        if (backgroundColor == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(backgroundColor);
        }
        if (headerColor == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(headerColor);
        }
        if (selectionTextColor == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(selectionTextColor);
        }
        if (uncheckedTint == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(uncheckedTint);
        }
        if (accentColor == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(accentColor);
        }
        // writeStringArray records the length before the elements, or a null marker, which is what
        // createStringArray reads back.
        parcel.writeStringArray(mimeTypes);
        parcel.writeByte((byte) (includeHidden == null ? 0 : includeHidden ? 1 : 2));
        if (pickerBackgroundColor == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(pickerBackgroundColor);
        }
        if (pickerBackgroundRes == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(pickerBackgroundRes);
        }
        if (backgroundRes == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(backgroundRes);
        }
        if (headerBackgroundColor == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(headerBackgroundColor);
        }
        if (headerBackgroundRes == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(headerBackgroundRes);
        }
        if (dialogTextColor == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(dialogTextColor);
        }
        if (headerTextColor == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(headerTextColor);
        }
        parcel.writeString(headerFont);
        parcel.writeByte((byte) (headerTextAllCaps == null ? 0 : headerTextAllCaps ? 1 : 2));
        parcel.writeByte((byte) (bottomNavigation == null ? 0 : bottomNavigation ? 1 : 2));
        if (headerTextSize == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(headerTextSize);
        }
        parcel.writeString(backIconName);
        parcel.writeString(doneIconName);
        parcel.writeString(menuIconName);
        if (backIconWidth == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(backIconWidth);
        }
        if (backIconHeight == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(backIconHeight);
        }
        if (iconPadding == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(iconPadding);
        }
        // stripShown is written here, between iconPadding and selectedHeaderFont, to match the
        // read order.
        parcel.writeByte((byte) (stripShown == null ? 0 : stripShown ? 1 : 2));
        parcel.writeString(selectedHeaderFont);
        parcel.writeByte((byte) (centered == null ? 0 : centered ? 1 : 2));
        parcel.writeByte((byte) (draggable == null ? 0 : draggable ? 1 : 2));
        if (itemSpacing == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(itemSpacing);
        }
        if (itemPadding == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(itemPadding);
        }
        if (columnSpacing == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(columnSpacing);
        }
        if (folderSpanCount == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(folderSpanCount);
        }
        if (mediaSpanCount == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(mediaSpanCount);
        }
        // Only linearWeight goes through writeFloat. The presence byte in front of it works the
        // same as for the Integer fields.
        if (linearWeight == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeFloat(linearWeight);
        }
        if (horizontalPadding == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(horizontalPadding);
        }
        if (verticalPadding == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(verticalPadding);
        }
        if (titleTextSize == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(titleTextSize);
        }
        if (titleMaxLines == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(titleMaxLines);
        }
        // itemMargin goes out between titleMaxLines and borderWidth, the same place the
        // constructor reads it.
        if (itemMargin == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(itemMargin);
        }
        if (borderWidth == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(borderWidth);
        }
        parcel.writeString(textFont);
        parcel.writeByte((byte) (titleAllCaps == null ? 0 : titleAllCaps ? 1 : 2));
        if (itemHeight == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(itemHeight);
        }
        if (itemWidth == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(itemWidth);
        }
        if (badgeWidth == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(badgeWidth);
        }
        if (badgeHeight == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(badgeHeight);
        }
        if (badgeMargin == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(badgeMargin);
        }
        parcel.writeString(badgeDrawableName);
        parcel.writeString(loadingImageName);
        if (badgeGravity == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(badgeGravity);
        }
        if (badgeColor == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(badgeColor);
        }
        parcel.writeString(errorImageName);
        // loadingImageWidth comes right after errorImageName and before loadingImageHeight.
        if (loadingImageWidth == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(loadingImageWidth);
        }
        if (loadingImageHeight == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(loadingImageHeight);
        }
        // Required enums are written by constant name with no null check. Calling name() on a null
        // field throws NullPointerException and stops the write at this point.
        parcel.writeString(counterMode.name());
        parcel.writeString(mediaType.name());
        parcel.writeString(sortField.name());
        parcel.writeString(selectionMode.name());
        // The allowSelectionChange byte sits between selectionMode and orientation, matching the
        // read order.
        parcel.writeByte((byte) (allowSelectionChange == null ? 0 : allowSelectionChange ? 1 : 2));
        // A null orientation writes a null string. On reading, valueOf then throws, the exception
        // is caught, and orientation comes back null.
        parcel.writeString(orientation == null ? null : orientation.name());
        // scaleType must be non-null here, and its name must match an ImageView.ScaleType constant
        // when it is read.
        parcel.writeString(scaleType.name());
        // selectionEnabled and showCheckLabels use the same 0, 1, 2 byte encoding as the other
        // Booleans.
        parcel.writeByte((byte) (selectionEnabled == null ? 0 : selectionEnabled ? 1 : 2));
        parcel.writeByte((byte) (showCheckLabels == null ? 0 : showCheckLabels ? 1 : 2));
        parcel.writeString(checkedLabel);
        parcel.writeString(uncheckedLabel);
        if (checkWidth == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(checkWidth);
        }
        if (checkHeight == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(checkHeight);
        }
        if (checkPadding == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(checkPadding);
        }
        if (checkGravity == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(checkGravity);
        }
        // A null animType writes a null string, and the constructor's catch turns that back into
        // null.
        parcel.writeString(animType == null ? null : animType.name());
        // Each ratio is written as its toString() text or null. The constructor's try blocks turn
        // a null, or text the constructor rejects, into a null field.
        parcel.writeString(folderAspectRatio == null ? null : folderAspectRatio.toString());
        parcel.writeString(mediaAspectRatio == null ? null : mediaAspectRatio.toString());
        parcel.writeString(linearRatio == null ? null : linearRatio.toString());
    }


    // ===== Getters =====

    public String getAnimationName() {
        // Each getter returns the field as it was set by the Parcel constructor. A null result
        // means that value was absent from the parcel.
        return animationName;
    }

    public Integer getMaxSelections() {
        return maxSelections;
    }

    public Integer getMaxDurationSeconds() {
        return maxDurationSeconds;
    }

    /**
     * The Boolean getters may return null as well as true or false, so callers that unbox the
     * result must check for null first.
     */
    public Boolean getActionBarShown() {
        return actionBarShown;
    }

    public Boolean getGoogleEnabled() {
        return googleEnabled;
    }

    public Integer getGoogleTextColor() {
        return googleTextColor;
    }

    public String getGoogleDrawableName() {
        return googleDrawableName;
    }

    public Boolean getLaunchGooglePhotos() {
        return launchGooglePhotos;
    }

    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    public Integer getHeaderColor() {
        return headerColor;
    }

    public Integer getSelectionTextColor() {
        return selectionTextColor;
    }

    public Integer getUncheckedTint() {
        return uncheckedTint;
    }

    public Integer getAccentColor() {
        return accentColor;
    }

    /**
     * Returns the array itself rather than a copy, so changing its elements changes the array this
     * object holds and writes to a parcel.
     */
    public String[] getMimeTypes() {
        return mimeTypes;
    }

    public Boolean getIncludeHidden() {
        return includeHidden;
    }

    public Integer getPickerBackgroundColor() {
        return pickerBackgroundColor;
    }

    public Integer getPickerBackgroundRes() {
        return pickerBackgroundRes;
    }

    public Integer getBackgroundRes() {
        return backgroundRes;
    }

    public Integer getHeaderBackgroundColor() {
        return headerBackgroundColor;
    }

    public Integer getHeaderBackgroundRes() {
        return headerBackgroundRes;
    }

    public Integer getDialogTextColor() {
        return dialogTextColor;
    }

    public Integer getHeaderTextColor() {
        return headerTextColor;
    }

    public String getHeaderFont() {
        return headerFont;
    }

    public Boolean getHeaderTextAllCaps() {
        return headerTextAllCaps;
    }

    public Boolean getBottomNavigation() {
        return bottomNavigation;
    }

    public Integer getHeaderTextSize() {
        return headerTextSize;
    }

    public String getBackIconName() {
        return backIconName;
    }

    public String getDoneIconName() {
        return doneIconName;
    }

    public String getMenuIconName() {
        return menuIconName;
    }

    public Integer getBackIconWidth() {
        return backIconWidth;
    }

    public Integer getBackIconHeight() {
        return backIconHeight;
    }

    public Integer getIconPadding() {
        return iconPadding;
    }

    /**
     * Returns the stripShown field declared at the end of the class, which is read from the parcel
     * between iconPadding and selectedHeaderFont.
     */
    public Boolean getStripShown() {
        return  stripShown;
    }

    public String getSelectedHeaderFont() {
        return selectedHeaderFont;
    }

    public Boolean getCentered() {
        return centered;
    }

    public Boolean getDraggable() {
        return draggable;
    }

    public Integer getItemSpacing() {
        return itemSpacing;
    }

    public Integer getItemPadding() {
        return itemPadding;
    }

    public Integer getColumnSpacing() {
        return columnSpacing;
    }

    public Integer getFolderSpanCount() {
        return folderSpanCount;
    }

    public Integer getBadgeMargin() {
        return badgeMargin;
    }


    public Integer getMediaSpanCount() {
        return mediaSpanCount;
    }

    /**
     * May return null. When set, the value is exactly the float that writeFloat stored.
     */
    public Float getLinearWeight() {
        return linearWeight;
    }


    public Integer getVerticalPadding() {
        return verticalPadding;
    }

    public Integer getHorizontalPadding() {
        return horizontalPadding;
    }

    public Integer getTitleTextSize() {
        return titleTextSize;
    }

    public Integer getTitleMaxLines() {
        return titleMaxLines;
    }

    /**
     * Returns itemMargin, whose parcel slot is between titleMaxLines and borderWidth.
     */
    public Integer getItemMargin() {
        return itemMargin;
    }

    public Integer getBorderWidth() {
        return borderWidth;
    }

    public Boolean getTitleAllCaps() {
        return titleAllCaps;
    }

    public Integer getItemHeight() {
        return itemHeight;
    }

    public Integer getItemWidth() {
        return itemWidth;
    }

    public Integer getBadgeWidth() {
        return badgeWidth;
    }

    public Integer getBadgeHeight() {
        return badgeHeight;
    }

    public String getBadgeDrawableName() {
        return badgeDrawableName;
    }

    public String getLoadingImageName() {
        return loadingImageName;
    }

    public Integer getLoadingImageHeight() {
        return loadingImageHeight;
    }

    public Integer getBadgeGravity() {
        return badgeGravity;
    }

    public Integer getBadgeColor() {
        return badgeColor;
    }

    public String getErrorImageName() {
        return errorImageName;
    }

    /**
     * Returns loadingImageWidth, which is null when the parcel held a 0 presence byte for it.
     */
    public Integer getLoadingImageWidth() {
        return loadingImageWidth;
    }

    public String getTextFont() {
        return textFont;
    }

    /**
     * Non-null on any object the constructor has finished building, because a missing or unknown
     * name throws during construction.
     */
    public MediaPicker.CounterMode getCounterMode() {
        return counterMode;
    }

    public MediaPicker.MediaType getMediaType() {
        return mediaType;
    }

    public MediaPicker.SortField getSortField() {
        return sortField;
    }

    public ImageTextRecyclerPresenterImpl.SelectionMode getSelectionMode() {
        return selectionMode;
    }

    public Boolean getAllowSelectionChange() {
        return allowSelectionChange;
    }

    /**
     * May return null, either because null was written or because the name read back was not an
     * Orientation constant.
     */
    public ImageTextRecyclerPresenterImpl.Orientation getOrientation() {
        return orientation;
    }

    /**
     * Non-null on any constructed object, for the same reason as counterMode.
     */
    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * Item proportions of the folder grid
     */
    public AspectRatio getFolderAspectRatio() {
        // Null when no ratio was written or when its text could not be parsed back into an
        // AspectRatio.
        return folderAspectRatio;
    }

    /**
     * Item proportions of the media grid
     */
    public AspectRatio getMediaAspectRatio() {
        return mediaAspectRatio;
    }

    /**
     * Item proportions of the linear list
     */
    public AspectRatio getLinearRatio() {
        return linearRatio;
    }

    public Boolean getSelectionEnabled() {
        return selectionEnabled;
    }

    /**
     * Null when animType was written as null or its name was not an AnimType constant.
     */
    public Animations.AnimType getAnimType() {
        return animType;
    }

    public Boolean getShowCheckLabels() {
        return showCheckLabels;
    }

    public String getCheckedLabel() {
        return checkedLabel;
    }

    public String getUncheckedLabel() {
        return uncheckedLabel;
    }

    public Integer getCheckWidth() {
        return checkWidth;
    }

    public Integer getCheckHeight() {
        return checkHeight;
    }

    public Integer getCheckPadding() {
        return checkPadding;
    }

    public Integer getCheckGravity() {
        return checkGravity;
    }

    /**
     * These three fields are declared after the getters but are read and written mid-sequence,
     * alongside titleMaxLines, errorImageName and iconPadding.
     */
    private Integer itemMargin;
    private Integer loadingImageWidth;
    private Boolean stripShown;
}
