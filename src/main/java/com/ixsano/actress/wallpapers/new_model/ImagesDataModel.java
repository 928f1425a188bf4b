/*
 * Gson model for one page from the popular, recent and by-category endpoints. ApiControl reads
 * status to detect failure, passes hasRecord, totalCount and pagiReturn on as strings, and gives
 * the result list to the listener. Result also has two transient fields that only app code sets.
 */
package com.ixsano.actress.wallpapers.new_model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of wallpapers as the API sends it, with the paging fields that ApiControl hands on.
 */
public class ImagesDataModel {
    /**
     * A primitive int, so a missing status reads as 0; ApiControl treats a value equal to
     * Constant.RESPONSE_FAILURE_CODE as a failed call.
     */
    @SerializedName("status")
    private int status;
    /**
     * Passed to the listener as hashNext, with null turned into an empty string.
     */
    @SerializedName("has_record")
    private String hasRecord;
    /**
     * Passed to the listener as pageNo.
     */
    @SerializedName("pagi_return")
    private String pagiReturn;
    @SerializedName("total_count")
    private String totalCount;
    /**
     * Null when the field is absent; ApiControl then passes an empty list.
     */
    @SerializedName("result")
    private ArrayList<Result> result;

    public int getStatus() {
        return status;
    }

    public String getHasRecord() {
        return hasRecord;
    }

    public String getPagiReturn() {
        return pagiReturn;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public ArrayList<Result> getResult() {
        return result;
    }

    public static class Result {
        @SerializedName("id")
        private Integer id;
        @SerializedName("image")
        private String image;
        @SerializedName("thumbnail")
        private String thumbnail;
        @SerializedName("image_id")
        private ImageId imageId;
        /**
         * Gson skips transient fields when reading and when writing JSON, so this field is only
         * ever set through setID_INTEGER.
         */
        private transient int ID_INTEGER;
        /**
         * Marks a native-ad row in a wallpaper list; never sent by the API.
         */
        public transient boolean ad;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setID_INTEGER(int ID_INTEGER) {
            this.ID_INTEGER = ID_INTEGER;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public ImageId getImageId() {
            return imageId;
        }

        public void setImageId(ImageId imageId) {
            this.imageId = imageId;
        }

        public boolean isAd() {
            return ad;
        }

        public void setAd(boolean ad) {
            this.ad = ad;
        }

        /**
         * The wallpaper's category.
         */
        public static class ImageId {
            @SerializedName("category_id")
            private Integer categoryId;
            @SerializedName("category_name")
            private String categoryName;

            public Integer getCategoryId() {
                return categoryId;
            }

            public String getCategoryName() {
                return categoryName;
            }
        }
    }
}
