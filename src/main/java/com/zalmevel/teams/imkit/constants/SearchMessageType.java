/*
 * Maps a search message-type name to a string resource id for its label and an int type code.
 * Unknown names fall back to unsupported.
 */
package com.zalmevel.teams.imkit.constants;

import com.zalmevel.teams.imkit.R;

public enum SearchMessageType {

    image(R.string.et_msg_type_pic, 2),
    entity(R.string.et_relate_entity, 8),
    file(R.string.et_msg_type_file, 4),
    voice(R.string.et_msg_type_voice, 3),
    video(R.string.et_video, 7),
    unsupported(-1, -1),
    ;

    private int name;
    private int type;

    SearchMessageType(int name, int type) {
        this.name = name;
        this.type = type;
    }

    public static SearchMessageType from(String type) {
        try {
            // valueOf matches the constant name exactly, so "image" gives image with type 2.
            // "Image", null or any other text throws, and the method returns unsupported, whose
            // name and type are both -1.
            return valueOf(type);
        } catch (Exception e) {
            e.printStackTrace();
            return unsupported;
        }
    }

    public int getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
