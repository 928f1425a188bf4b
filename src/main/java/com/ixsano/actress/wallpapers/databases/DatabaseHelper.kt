/*
 * Keeps the user's favourite wallpapers in one SQLite table named TABLE_FAVORITE, with one row per
 * saved ImagesDataModel.Result. addFavorite writes the id, image path, thumbnail and the image-id
 * object serialized to JSON. isFavouriteOrNot matches rows on PATH, removeToFavourite deletes rows
 * on W_ID, and getAllFavourite rebuilds Result objects with the newest first. The schema version
 * comes from Constant.DATABASE_VERSION.
 */
package com.ixsano.actress.wallpapers.databases

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.ixsano.actress.wallpapers.constant.Constant
import com.ixsano.actress.wallpapers.new_model.ImagesDataModel
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Changing Constant.DATABASE_VERSION makes SQLiteOpenHelper run onUpgrade on the next open, which
 * discards every stored favourite.
 */
class DatabaseHelper(context: Context) :
        SQLiteOpenHelper(context, "DB_HOLLYWOOD_ACTRESS_WALLPAPER", null, Constant.DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS TABLE_FAVORITE");
        val CREATE_FAVORITE_TABLE =
                "CREATE TABLE TABLE_FAVORITE(ID_INTEGER INTEGER PRIMARY KEY,W_ID TEXT,PATH TEXT,CAT_CLASS TEXT,THUMB TEXT)"
        db.execSQL(CREATE_FAVORITE_TABLE)

    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

        // There is no migration: every saved row is dropped and the empty table is recreated.
        db.execSQL("DROP TABLE IF EXISTS TABLE_FAVORITE")
        onCreate(db)
    }

    fun addFavorite(modelWallpaper: ImagesDataModel.Result): Boolean {
        val values = ContentValues()
        values.put("W_ID", modelWallpaper.getId())
        values.put("PATH", modelWallpaper.getImage())
        // The ImageId object is stored as JSON text and parsed back by Gson in getAllFavourite, so
        // the fields of ImagesDataModel.Result.ImageId must stay compatible with rows already
        // saved.
        values.put("CAT_CLASS", Gson().toJson(modelWallpaper.getImageId()))
        values.put("THUMB", modelWallpaper.getThumbnail())
        val db: SQLiteDatabase = this.writableDatabase
        // insert returns -1 on failure, which maps to false. No column is unique, so saving the
        // same wallpaper twice adds a second row.
        return db.insert("TABLE_FAVORITE", null, values) != -1L
    }

    fun removeToFavourite(id: String) {
        val db = this.writableDatabase
        // The id is bound as an argument, and every row with that W_ID is deleted, duplicates
        // included.
        db.execSQL("delete from TABLE_FAVORITE where W_ID=?", arrayOf<Any>(id))
    }

    /**
     * The lookup is by PATH rather than W_ID, so the caller passes the same image value that
     * addFavorite stored from getImage().
     */
    fun isFavouriteOrNot(path: String): Boolean {
        val db: SQLiteDatabase = this.readableDatabase
        val cursor: Cursor =
                db.rawQuery("select * from TABLE_FAVORITE where PATH=?", arrayOf(path))
        val isAvailable = cursor.count > 0
        cursor.close()
        db.close()
        return isAvailable
    }



    fun getAllFavourite(): ArrayList<ImagesDataModel.Result> {
        val arrayList: ArrayList<ImagesDataModel.Result> = ArrayList<ImagesDataModel.Result>()
        val db: SQLiteDatabase = this.readableDatabase
        val selectQuery = "select * from TABLE_FAVORITE ORDER BY ID_INTEGER DESC"
        val cursor: Cursor = db.rawQuery(selectQuery, null)
        try {
            if (cursor.count > 0) {


                cursor.moveToFirst()
                while (!cursor.isAfterLast) {

                    val favItemModel = ImagesDataModel.Result()


                    favItemModel.setID_INTEGER(
                            cursor.getInt(cursor.getColumnIndex("ID_INTEGER"))
                    )

                    // W_ID was written from getId() and is read back with getInt, so setId
                    // receives an integer.
                    favItemModel.setId(
                            cursor.getInt(cursor.getColumnIndex("W_ID"))
                    )


                    favItemModel.setImage(cursor.getString(cursor.getColumnIndex("PATH")))


                    val catValue = cursor.getString(cursor.getColumnIndex("CAT_CLASS"))
                    val gson: Gson = GsonBuilder().create()
                    favItemModel.setImageId(gson.fromJson(catValue, ImagesDataModel.Result.ImageId::class.java))



                    favItemModel.setThumbnail(cursor.getString(cursor.getColumnIndex("THUMB")))

                    arrayList.add(favItemModel)
                    cursor.moveToNext()


                }
            }

        } catch (ee: Exception) {
            Log.e("TAG", "Erorr:::::: " + ee);
        } finally {

            if (cursor != null && !cursor.isClosed) {
                Log.e("TAG", "curserCLOSED:::: ");
                cursor.close();
            }
            if (db != null && !db.isOpen) {
                Log.e("TAG", "ISOPEN:::::::: ");
                db.close();
            }

        }
        // Returns an empty list when the table has no rows or the first row fails to read.
        return arrayList
    }


}
