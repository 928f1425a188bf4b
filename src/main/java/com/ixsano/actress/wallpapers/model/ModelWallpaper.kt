/*
 * An empty model class with no fields and no behaviour.
 */
package com.ixsano.actress.wallpapers.model

class ModelWallpaper
