/*
 * Callback contract that ApiControl fills with one page of wallpaper results.
 */
package com.ixsano.actress.wallpapers.interfaces;

import com.ixsano.actress.wallpapers.model.ModelWallpaper;
import com.ixsano.actress.wallpapers.new_model.ImagesDataModel;

import java.util.ArrayList;

/**
 * Receives one page of wallpapers from ApiControl: success first, then the paging fields, then
 * the list.
 */
public interface WallByCategory {
    boolean isSuccess();

    void setSuccess(boolean value);

    String getHashNext();

    void setHashNext(String value);

    String getPageNo();

    void setPageNo(String value);

    String getTotalCount();

    void setTotalCount(String value);

    /**
     * ApiControl hands its list here, including an empty list on failure; ApiControl never calls
     * wallByCategoryResult.
     */
    void ImagesArray(ArrayList<ImagesDataModel.Result> arrOfWallpaper);

    void wallByCategoryResult(ArrayList<ModelWallpaper> arrOfWallpaper);
}
