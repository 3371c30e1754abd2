package com.zalmevel.teams.imkit.model;

/**
 * One emoji of the emoji panel: its drawable id, the image file name and the text it stands for.
 */
public class ChatEmoji {
    private int id;
    private String pic;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
