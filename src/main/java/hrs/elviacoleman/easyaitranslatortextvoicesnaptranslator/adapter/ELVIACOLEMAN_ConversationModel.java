/*
 * Holds one conversation entry: its text and a side flag, where 0 means the receiver bubble and
 * any other value the sender bubble.
 */
package hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.adapter;

public class ELVIACOLEMAN_ConversationModel {
    String text;
    /**
     * Defaults to 1, so a model built with the no-arg constructor shows on the sender side.
     */
    int whichSide = 1;
    public ELVIACOLEMAN_ConversationModel(){

    }
    public ELVIACOLEMAN_ConversationModel(String text, int whichSide){
        this.text = text;
        this.whichSide = whichSide;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getWhichSide() {
        return whichSide;
    }

    public void setWhichSide(int whichSide) {
        this.whichSide = whichSide;
    }
}
