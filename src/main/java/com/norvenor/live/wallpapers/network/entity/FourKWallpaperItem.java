/*
 * Models a wallpaper list response as nested types: the outer object holds a DataBeanX with a
 * status code and a list of DataBean items. DataBean can be passed through a Parcel, and its
 * equality depends only on id, so list lookups treat items with equal ids as the same wallpaper.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FourKWallpaperItem {

    public DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {

        public int code;
        /**
         * The accessors call this the paper list, but code that reads fields by name, such as a
         * JSON mapper, sees it as data.
         */
        public List<DataBean> data;

        public int getCode() {
            return code;
        }

        public List<DataBean> getPaperList() {
            return data;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setPaperList(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Parcelable {
            public String title;
            public int is_free;
            public float cnt_like;
            public String preview;
            public String thumbnail;
            public int id;
            /**
             * Stored in a Parcel as a single byte, 1 for true and 0 for false.
             */
            public boolean hasLock;

            /**
             * Reads fields in exactly the order writeToParcel writes them; adding a field to one
             * side only would shift every read after it and corrupt the rest of the item.
             */
            public DataBean(Parcel parcel) {
                title = parcel.readString();
                is_free = parcel.readInt();
                cnt_like = parcel.readFloat();
                preview = parcel.readString();
                thumbnail = parcel.readString();
                id = parcel.readInt();
                // Any byte other than 1 reads as false.
                hasLock = parcel.readByte() == 1;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getIs_free() {
                return is_free;
            }

            public void setIs_free(int is_free) {
                this.is_free = is_free;
            }

            public float getCnt_like() {
                return cnt_like;
            }

            public void setCnt_like(float cnt_like) {
                this.cnt_like = cnt_like;
            }

            public String getPreview() {
                return preview;
            }

            public void setPreview(String preview) {
                this.preview = preview;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }


            /**
             * The only setter not named after its field; hasLock() is the matching getter.
             */
            public void setLock(boolean hasLock) {
                this.hasLock = hasLock;
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                // Requires an exact class match, so a subclass instance never equals a DataBean.
                if (obj == null || DataBean.class != obj.getClass()) {
                    return false;
                }
                DataBean bean = (DataBean) obj;
                // Only id is compared: two items with id 7 but different titles or like counts are
                // equal.
                return id == bean.id;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.title);
                dest.writeInt(this.is_free);
                dest.writeFloat(this.cnt_like);
                dest.writeString(this.preview);
                dest.writeString(this.thumbnail);
                dest.writeInt(this.id);
                dest.writeByte((byte) (hasLock ? 1 : 0));
            }

            public boolean hasLock() {
                return hasLock;
            }

            /**
             * The Parcelable machinery looks up this static field to rebuild items;
             * createFromParcel delegates to the Parcel constructor.
             */
            public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
                @Override
                public DataBean createFromParcel(Parcel source) {
                    return new DataBean(source);
                }

                @Override
                public DataBean[] newArray(int size) {
                    return new DataBean[size];
                }
            };
        }
    }
}
