/*
 * Plain holder for a background's settings: a type, two picture URLs, colors, start position and
 * size numbers, a typeface and a font name. Every field has a getter and a setter. Nothing checks
 * or converts the values, so strings stay null and ints stay 0 until they are set.
 */
package brabelix.bean;

public class BackgroundBean {
    /**
     * type is public and also has accessors, so it can be read or set either way.
     */
    public String type;
    private String picMUrl;
    private String picBUrl;
    private String wordColor;
    private int startX;
    private int startY;
    private int startW;
    private int startH;
    private int startSize;
    private String hintColor;
    private String typeFace;
    private String fontName;

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPicMUrl() {
        return picMUrl;
    }

    public void setPicMUrl(String picMUrl) {
        this.picMUrl = picMUrl;
    }

    public String getPicBUrl() {
        return picBUrl;
    }

    public void setPicBUrl(String picBUrl) {
        this.picBUrl = picBUrl;
    }

    public String getWordColor() {
        return wordColor;
    }

    public void setWordColor(String wordColor) {
        this.wordColor = wordColor;
    }

    public int getStartX() {
        return startX;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public int getStartW() {
        return startW;
    }

    public void setStartW(int startW) {
        this.startW = startW;
    }

    public int getStartH() {
        return startH;
    }

    public void setStartH(int startH) {
        this.startH = startH;
    }

    public int getStartSize() {
        return startSize;
    }

    public void setStartSize(int startSize) {
        this.startSize = startSize;
    }

    public String getHintColor() {
        return hintColor;
    }

    public void setHintColor(String hintColor) {
        this.hintColor = hintColor;
    }

    public String getTypeFace() {
        return typeFace;
    }

    public void setTypeFace(String typeFace) {
        this.typeFace = typeFace;
    }


}
