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

    private String source;
    private String sourceHash;
    private String cacheKey;
    private String tag;
    private String transitionName;
    private Integer targetWidth;
    private Integer targetHeight;
    private Integer overrideWidth;
    private Integer overrideHeight;
    private Integer minWidth;
    private Integer minHeight;
    private Integer maxWidth;
    private Integer maxHeight;
    private Integer placeholderResId;
    private Integer errorResId;
    private Integer fallbackResId;
    private Boolean fadeIn;
    private Integer durationMs;
    private Integer startOffset;
    private Integer endOffset;
    private Boolean useAnimation;
    private Boolean crossFade;
    private String[] transformNames;
    private Boolean circular;
    private Integer radius;
    private Integer rotation;
    private Integer padding;
    private Integer paddingStart;
    private Integer folderSpanCount;
    private Integer offsetX;
    private Integer mediaSpanCount;
    private Float linearWeight;
    private Boolean dither;
    private Integer borderWidth;
    private Integer borderColor;
    private Integer elevation;
    private Integer textSize;
    private Integer textColor;
    private Integer textStyle;
    private String label;
    private String labelText;
    private String hintText;
    private Boolean preload;
    private Boolean onlyRetrieve;
    private Boolean retryable;
    private Integer retryCount;
    private Integer timeout;
    private String mimeType;
    private String signature;
    private Boolean skipMemory;
    private Boolean animated;
    private Boolean allowSelectionChange;
    private Boolean isOpaque;
    private Integer quality;
    private Integer sampleSize;
    private Integer sizeMultiplier;
    private Integer maxSize;
    private Integer frameIndex;
    private Integer frameCount;
    private Integer stride;
    private Integer gridRows;
    private Integer gridColumns;
    private Integer columnSpacing;
    private Integer scrollPosition;
    private Integer limit;
    private String error;
    private MediaPicker.CounterMode counterMode;
    private MediaPicker.MediaType mediaType;
    private MediaPicker.SortField sortField;
    private ImageTextRecyclerPresenterImpl.SelectionMode selectionMode;
    private ImageTextRecyclerPresenterImpl.Orientation orientation;
    private ImageView.ScaleType scaleType;
    private Animations.AnimType animType;
    private AspectRatio folderAspectRatio;
    private AspectRatio mediaAspectRatio;
    private AspectRatio linearRatio;
    private String url;
    private String path;

    // ===== Parcelable CREATOR =====
    public static final Creator<ImageOptions> CREATOR = new Creator<ImageOptions>() {
        @Override
        public ImageOptions createFromParcel(Parcel in) {
            return new ImageOptions(in);
        }

        @Override
        public ImageOptions[] newArray(int size) {
            return new ImageOptions[size];
        }
    };

    /**
     * Rebuilds an instance from a parcel made by writeToParcel. Parcel entries have no names or
     * tags, so every read here must match the write sequence exactly, field for field and type for
     * type. Adding, removing or reordering a field on one side only shifts every later read onto
     * the wrong bytes.
     */
    protected ImageOptions(Parcel parcel) {
        cacheKey = parcel.readString();
        // A nullable Integer is a marker byte and then, only when that byte is non-zero, an int.
        // For example, 5 is written as byte 1 and int 5, while null is written as byte 0 with no
        // int after it. Any non-zero marker is taken to mean a value follows.
        if (parcel.readByte() == 0) {
            maxWidth = null;
        } else {
            maxWidth = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            maxHeight = null;
        } else {
            maxHeight = parcel.readInt();
        }
        byte tmpFadeIn = parcel.readByte();
        // A nullable Boolean is one byte: 0 reads as null, 1 as true, and any other value
        // (writeToParcel uses 2) as false.
        fadeIn = tmpFadeIn == 0 ? null : tmpFadeIn == 1;
        byte tmpCrossFade = parcel.readByte();
        crossFade = tmpCrossFade == 0 ? null : tmpCrossFade == 1;
        if (parcel.readByte() == 0) {
            rotation = null;
        } else {
            rotation = parcel.readInt();
        }
        tag = parcel.readString();
        byte tmpCircular = parcel.readByte();
        circular = tmpCircular == 0 ? null : tmpCircular == 1;
        if (parcel.readByte() == 0) {
            borderWidth = null;
        } else {
            borderWidth = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            borderColor = null;
        } else {
            borderColor = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            padding = null;
        } else {
            padding = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            paddingStart = null;
        } else {
            paddingStart = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            radius = null;
        } else {
            radius = parcel.readInt();
        }
        // A null array was written as a null array and comes back as null, not as an empty array.
        transformNames = parcel.createStringArray();
        byte tmpDither = parcel.readByte();
        dither = tmpDither == 0 ? null : tmpDither == 1;
        if (parcel.readByte() == 0) {
            placeholderResId = null;
        } else {
            placeholderResId = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            errorResId = null;
        } else {
            errorResId = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            fallbackResId = null;
        } else {
            fallbackResId = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            overrideWidth = null;
        } else {
            overrideWidth = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            overrideHeight = null;
        } else {
            overrideHeight = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            targetWidth = null;
        } else {
            targetWidth = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            targetHeight = null;
        } else {
            targetHeight = parcel.readInt();
        }
        mimeType = parcel.readString();
        byte tmpAnimated = parcel.readByte();
        animated = tmpAnimated == 0 ? null : tmpAnimated == 1;
        byte tmpPreload = parcel.readByte();
        preload = tmpPreload == 0 ? null : tmpPreload == 1;
        if (parcel.readByte() == 0) {
            timeout = null;
        } else {
            timeout = parcel.readInt();
        }
        source = parcel.readString();
        sourceHash = parcel.readString();
        signature = parcel.readString();
        if (parcel.readByte() == 0) {
            sizeMultiplier = null;
        } else {
            sizeMultiplier = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            sampleSize = null;
        } else {
            sampleSize = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            quality = null;
        } else {
            quality = parcel.readInt();
        }
        byte tmpUseCache = parcel.readByte();
        useCache = tmpUseCache == 0 ? null : tmpUseCache == 1;
        transitionName = parcel.readString();
        byte tmpSkipMemory = parcel.readByte();
        skipMemory = tmpSkipMemory == 0 ? null : tmpSkipMemory == 1;
        byte tmpOnlyRetrieve = parcel.readByte();
        onlyRetrieve = tmpOnlyRetrieve == 0 ? null : tmpOnlyRetrieve == 1;
        if (parcel.readByte() == 0) {
            durationMs = null;
        } else {
            durationMs = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            startOffset = null;
        } else {
            startOffset = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            endOffset = null;
        } else {
            endOffset = parcel.readInt();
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
            gridColumns = null;
        } else {
            gridColumns = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            gridRows = null;
        } else {
            gridRows = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            minWidth = null;
        } else {
            minWidth = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            minHeight = null;
        } else {
            minHeight = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            // maxLines, lineHeight and useCache are declared at the end of the class. Their place
            // in the parcel is set by these read and write sequences, not by where they are
            // declared.
            maxLines = null;
        } else {
            maxLines = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            maxSize = null;
        } else {
            maxSize = parcel.readInt();
        }
        error = parcel.readString();
        byte tmpRetryable = parcel.readByte();
        retryable = tmpRetryable == 0 ? null : tmpRetryable == 1;
        if (parcel.readByte() == 0) {
            retryCount = null;
        } else {
            retryCount = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            frameIndex = null;
        } else {
            frameIndex = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            frameCount = null;
        } else {
            frameCount = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            stride = null;
        } else {
            stride = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            offsetX = null;
        } else {
            offsetX = parcel.readInt();
        }
        labelText = parcel.readString();
        hintText = parcel.readString();
        if (parcel.readByte() == 0) {
            scrollPosition = null;
        } else {
            scrollPosition = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            limit = null;
        } else {
            limit = parcel.readInt();
        }
        label = parcel.readString();
        if (parcel.readByte() == 0) {
            lineHeight = null;
        } else {
            lineHeight = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            columnSpacing = null;
        } else {
            columnSpacing = parcel.readInt();
        }
        // These four enums and scaleType below are required. valueOf throws if the string is null
        // or is not a constant name, and that exception ends construction.
        counterMode = MediaPicker.CounterMode.valueOf(parcel.readString());
        mediaType = MediaPicker.MediaType.valueOf(parcel.readString());
        sortField = MediaPicker.SortField.valueOf(parcel.readString());
        selectionMode = ImageTextRecyclerPresenterImpl.SelectionMode.valueOf(parcel.readString());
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
        byte tmpUseAnimation = parcel.readByte();
        useAnimation = tmpUseAnimation == 0 ? null : tmpUseAnimation == 1;
        byte tmpIsOpaque = parcel.readByte();
        isOpaque = tmpIsOpaque == 0 ? null : tmpIsOpaque == 1;
        url = parcel.readString();
        path = parcel.readString();
        if (parcel.readByte() == 0) {
            textSize = null;
        } else {
            textSize = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            textColor = null;
        } else {
            textColor = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            textStyle = null;
        } else {
            textStyle = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            elevation = null;
        } else {
            elevation = parcel.readInt();
        }
        try {
            // This is optional in the same way as orientation: a null or unrecognised name leaves
            // animType null.
            animType = Animations.AnimType.valueOf(parcel.readString());
        } catch (Exception e){

        }
        try {
            // Each AspectRatio is rebuilt from the string that writeToParcel produced with
            // toString(). Any exception from the constructor, including one caused by a null
            // string, leaves the field null. The string is still consumed, so the next read stays
            // in position.
            folderAspectRatio = new AspectRatio(parcel.readString());
        } catch (Exception e){

        }
        try {
            mediaAspectRatio = new AspectRatio(parcel.readString());
        } catch (Exception e){

        }
        try {
            linearRatio = new AspectRatio(parcel.readString());
        } catch (Exception e){

        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(cacheKey);
        // Null writes only the 0 marker. A value writes marker 1 and then the int, which is the
        // layout the reader expects.
        if (maxWidth == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(maxWidth);
        }
        if (maxHeight == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(maxHeight);
        }
        // This is the Boolean encoding: 0 for null, 1 for true, 2 for false. The reader treats any
        // value other than 0 or 1 as false.
        parcel.writeByte((byte) (fadeIn == null ? 0 : fadeIn ? 1 : 2));
        parcel.writeByte((byte) (crossFade == null ? 0 : crossFade ? 1 : 2));
        if (rotation == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(rotation);
        }
        parcel.writeString(tag);
        parcel.writeByte((byte) (circular == null ? 0 : circular ? 1 : 2));
        if (borderWidth == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(borderWidth);
        }
        if (borderColor == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(borderColor);
        }
        if (padding == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(padding);
        }
        if (paddingStart == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(paddingStart);
        }
        if (radius == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(radius);
        }
        // A null array is written so that it reads back as null.
        parcel.writeStringArray(transformNames);
        parcel.writeByte((byte) (dither == null ? 0 : dither ? 1 : 2));
        if (placeholderResId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(placeholderResId);
        }
        if (errorResId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(errorResId);
        }
        if (fallbackResId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(fallbackResId);
        }
        if (overrideWidth == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(overrideWidth);
        }
        if (overrideHeight == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(overrideHeight);
        }
        if (targetWidth == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(targetWidth);
        }
        if (targetHeight == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(targetHeight);
        }
        parcel.writeString(mimeType);
        parcel.writeByte((byte) (animated == null ? 0 : animated ? 1 : 2));
        parcel.writeByte((byte) (preload == null ? 0 : preload ? 1 : 2));
        if (timeout == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(timeout);
        }
        parcel.writeString(source);
        parcel.writeString(sourceHash);
        parcel.writeString(signature);
        if (sizeMultiplier == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(sizeMultiplier);
        }
        if (sampleSize == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(sampleSize);
        }
        if (quality == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(quality);
        }
        parcel.writeByte((byte) (useCache == null ? 0 : useCache ? 1 : 2));
        parcel.writeString(transitionName);
        parcel.writeByte((byte) (skipMemory == null ? 0 : skipMemory ? 1 : 2));
        parcel.writeByte((byte) (onlyRetrieve == null ? 0 : onlyRetrieve ? 1 : 2));
        if (durationMs == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(durationMs);
        }
        if (startOffset == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(startOffset);
        }
        if (endOffset == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(endOffset);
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
        if (linearWeight == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            // This is written as a float so that readFloat on the other side reads the same four
            // bytes back.
            parcel.writeFloat(linearWeight);
        }
        if (gridColumns == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(gridColumns);
        }
        if (gridRows == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(gridRows);
        }
        if (minWidth == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(minWidth);
        }
        if (minHeight == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(minHeight);
        }
        if (maxLines == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(maxLines);
        }
        if (maxSize == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(maxSize);
        }
        parcel.writeString(error);
        parcel.writeByte((byte) (retryable == null ? 0 : retryable ? 1 : 2));
        if (retryCount == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(retryCount);
        }
        if (frameIndex == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(frameIndex);
        }
        if (frameCount == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(frameCount);
        }
        if (stride == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(stride);
        }
        if (offsetX == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(offsetX);
        }
        parcel.writeString(labelText);
        parcel.writeString(hintText);
        if (scrollPosition == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(scrollPosition);
        }
        if (limit == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(limit);
        }
        parcel.writeString(label);
        if (lineHeight == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(lineHeight);
        }
        if (columnSpacing == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(columnSpacing);
        }
        // These are required enums, stored by constant name. Renaming a constant breaks reading
        // parcels that carry the old name.
        parcel.writeString(counterMode.name());
        parcel.writeString(mediaType.name());
        parcel.writeString(sortField.name());
        parcel.writeString(selectionMode.name());
        parcel.writeByte((byte) (allowSelectionChange == null ? 0 : allowSelectionChange ? 1 : 2));
        // Optional enums are written as a null string when absent. The reader turns that back into
        // a null field through its catch.
        parcel.writeString(orientation == null ? null : orientation.name());
        parcel.writeString(scaleType.name());
        parcel.writeByte((byte) (useAnimation == null ? 0 : useAnimation ? 1 : 2));
        parcel.writeByte((byte) (isOpaque == null ? 0 : isOpaque ? 1 : 2));
        parcel.writeString(url);
        parcel.writeString(path);
        if (textSize == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(textSize);
        }
        if (textColor == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(textColor);
        }
        if (textStyle == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(textStyle);
        }
        if (elevation == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(elevation);
        }
        parcel.writeString(animType == null ? null : animType.name());
        // These are stored as toString() text, and the Parcel constructor passes that text back to
        // the AspectRatio constructor. Null fields are written as null strings.
        parcel.writeString(folderAspectRatio == null ? null : folderAspectRatio.toString());
        parcel.writeString(mediaAspectRatio == null ? null : mediaAspectRatio.toString());
        parcel.writeString(linearRatio == null ? null : linearRatio.toString());
    }


    // ===== Getters =====

    public String getCacheKey() {
        return cacheKey;
    }

    public Integer getMaxWidth() {
        return maxWidth;
    }

    public Integer getMaxHeight() {
        return maxHeight;
    }

    public Boolean getFadeIn() {
        return fadeIn;
    }

    public Boolean getCrossFade() {
        return crossFade;
    }

    public Integer getRotation() {
        return rotation;
    }

    public String getTag() {
        return tag;
    }

    public Boolean getCircular() {
        return circular;
    }

    public Integer getBorderWidth() {
        return borderWidth;
    }

    public Integer getBorderColor() {
        return borderColor;
    }

    public Integer getPadding() {
        return padding;
    }

    public Integer getPaddingStart() {
        return paddingStart;
    }

    public Integer getRadius() {
        return radius;
    }

    public String[] getTransformNames() {
        return transformNames;
    }

    public Boolean getDither() {
        return dither;
    }

    public Integer getPlaceholderResId() {
        return placeholderResId;
    }

    public Integer getErrorResId() {
        return errorResId;
    }

    public Integer getFallbackResId() {
        return fallbackResId;
    }

    public Integer getOverrideWidth() {
        return overrideWidth;
    }

    public Integer getOverrideHeight() {
        return overrideHeight;
    }

    public Integer getTargetWidth() {
        return targetWidth;
    }

    public Integer getTargetHeight() {
        return targetHeight;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Boolean getAnimated() {
        return animated;
    }

    public Boolean getPreload() {
        return preload;
    }

    public Integer getTimeoutMs() {
        return timeout;
    }

    public String getSource() {
        return source;
    }

    public String getSourceHash() {
        return sourceHash;
    }

    public String getSignature() {
        return signature;
    }

    public Integer getSizeMultiplier() {
        return sizeMultiplier;
    }

    public Integer getSampleSize() {
        return sampleSize;
    }

    public Integer getQuality() {
        return quality;
    }

    public Boolean getUseCache() {
        return  useCache;
    }

    public String getTransitionName() {
        return transitionName;
    }

    public Boolean getSkipMemory() {
        return skipMemory;
    }

    public Boolean getOnlyRetrieve() {
        return onlyRetrieve;
    }

    public Integer getDurationMs() {
        return durationMs;
    }

    public Integer getStartOffset() {
        return startOffset;
    }

    public Integer getEndOffset() {
        return endOffset;
    }

    public Integer getFolderSpanCount() {
        return folderSpanCount;
    }

    public Integer getOffsetX() {
        return offsetX;
    }


    public Integer getMediaSpanCount() {
        return mediaSpanCount;
    }

    public Float getLinearWeight() {
        return linearWeight;
    }


    public Integer getGridRows() {
        return gridRows;
    }

    public Integer getGridColumns() {
        return gridColumns;
    }

    public Integer getMinWidth() {
        return minWidth;
    }

    public Integer getMinHeight() {
        return minHeight;
    }

    public Integer getMaxLines() {
        return maxLines;
    }

    public Integer getMaxSize() {
        return maxSize;
    }

    public Boolean getRetryable() {
        return retryable;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public Integer getFrameIndex() {
        return frameIndex;
    }

    public Integer getFrameCount() {
        return frameCount;
    }

    public Integer getStride() {
        return stride;
    }

    public String getLabelText() {
        return labelText;
    }

    public String getHintText() {
        return hintText;
    }

    public Integer getColumnSpacing() {
        return columnSpacing;
    }

    public Integer getScrollPosition() {
        return scrollPosition;
    }

    public Integer getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public Integer getLineHeight() {
        return lineHeight;
    }

    public String getError() {
        return error;
    }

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

    public ImageTextRecyclerPresenterImpl.Orientation getOrientation() {
        // This is null when the parcel carried no value or carried a name that is not an
        // Orientation constant.
        return orientation;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * Item proportions of the folder grid
     */
    public AspectRatio getFolderAspectRatio() {
        // This is null when the parcel carried no value or when building the AspectRatio from its
        // string threw.
        return folderAspectRatio;
    }

    /**
     * Item proportions of the media grid
     */
    public AspectRatio getMediaAspectRatio() {
        // This is null when the parcel carried no value or when building the AspectRatio from its
        // string threw.
        return mediaAspectRatio;
    }

    /**
     * Item proportions of the linear list
     */
    public AspectRatio getLinearRatio() {
        // This is null when the parcel carried no value or when building the AspectRatio from its
        // string threw.
        return linearRatio;
    }

    public Boolean getUseAnimation() {
        return useAnimation;
    }

    public Animations.AnimType getAnimType() {
        // This is null when the parcel carried no value or carried an unknown name.
        return animType;
    }

    public Boolean getIsOpaque() {
        return isOpaque;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public Integer getTextSize() {
        return textSize;
    }

    public Integer getTextColor() {
        return textColor;
    }

    public Integer getTextStyle() {
        return textStyle;
    }

    public Integer getElevation() {
        return elevation;
    }

    /**
     * These fields are parcelled like all the others. Any new field must be added to both the
     * Parcel constructor and writeToParcel at matching positions.
     */
    private Integer maxLines;
    private Integer lineHeight;
    private Boolean useCache;
}
