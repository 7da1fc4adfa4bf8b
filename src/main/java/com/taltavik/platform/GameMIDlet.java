package com.taltavik.platform;

import ads.AdNetwork;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameSettings;
import unnamed.LightController;

/**
 * The MIDlet the phone starts. It builds the shared settings and the canvas, keeps the backlight
 * on where the phone has the API, opens the main menu, and shows the few system screens the game
 * needs: the name prompt, the feedback form and the ads.
 */
public class GameMIDlet extends MIDlet implements CommandListener {

    public static GameMIDlet instance;

    /** The support address the credits show. */
    private static final String SUPPORT_ADDRESS = "support@studio.example";

    final Command okCommand = new Command("OK", Command.OK, 1);
    final Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    final Command sendCommand = new Command("Send", Command.OK, 1);
    final Command backCommand = new Command("Back", Command.BACK, 1);

    private GameCanvas canvas;
    private LightController light;
    private TextField feedbackField;
    private String userInput;
    private boolean quitting;

    protected void startApp() {
        // startApp runs again when the phone resumes the MIDlet; the game is built only once.
        if (this.canvas != null) {
            Display.getDisplay(this).setCurrent(this.canvas);
            return;
        }
        instance = this;
        new GameSettings();
        this.canvas = new GameCanvas();
        try {
            this.light = LightController.create();
            this.light.start();
        } catch (ClassNotFoundException ex) {
            System.out.println(new StringBuffer().append("backlight: ").append(ex.getMessage()).toString());
        }
        Display.getDisplay(this).setCurrent(this.canvas);
        GameSettings.setScreen(22);
    }

    protected void pauseApp() {
    }

    /** Lets the current screen save what it must (the game saves its board) and stops the light. */
    protected void destroyApp(final boolean unconditional) {
        if (GameCanvas.screen != null) {
            GameCanvas.screen.hide();
        }
        if (this.light != null) {
            this.light.stop();
        }
    }

    public final boolean isTouchSupported() {
        return this.canvas.hasPointerEvents();
    }

    /**
     * Shows a text box with the prompt and blocks the calling thread until the player chooses OK
     * (the text) or Cancel (""); then the canvas is shown again. Not for the event thread, which
     * delivers the choice.
     */
    public final String getUserInput(final String prompt) {
        final TextBox box = new TextBox(prompt, "", 32, TextField.ANY);
        box.addCommand(this.okCommand);
        box.addCommand(this.cancelCommand);
        box.setCommandListener(this);
        synchronized (this) {
            this.userInput = null;
            Display.getDisplay(this).setCurrent(box);
            while (this.userInput == null) {
                try {
                    wait();
                } catch (InterruptedException ex) {
                    this.userInput = "";
                }
            }
        }
        Display.getDisplay(this).setCurrent(this.canvas);
        return this.userInput;
    }

    /** A form with one text field; Send mails the text to the support address, Back returns. */
    public final void showFeedbackForm() {
        final Form form = new Form("Feedback");
        this.feedbackField = new TextField("Your feedback", "", 500, TextField.ANY);
        form.append(this.feedbackField);
        form.addCommand(this.sendCommand);
        form.addCommand(this.backCommand);
        form.setCommandListener(this);
        Display.getDisplay(this).setCurrent(form);
    }

    /** An ad, then the canvas again. */
    public final void showAd() {
        AdNetwork.show(Display.getDisplay(this), this);
    }

    /** The studio's own ad, then the MIDlet ends: this is how the player quits. */
    public final void showHouseAd() {
        this.quitting = true;
        AdNetwork.show(Display.getDisplay(this), this);
    }

    public void commandAction(final Command command, final Displayable displayable) {
        if (command == this.okCommand || command == this.cancelCommand) {
            synchronized (this) {
                this.userInput = command == this.okCommand ? ((TextBox) displayable).getString() : "";
                notifyAll();
            }
        } else if (command == this.sendCommand) {
            try {
                platformRequest(new StringBuffer().append("mailto:").append(SUPPORT_ADDRESS).append("?body=").append(NetworkUtils.encode(this.feedbackField.getString())).toString());
            } catch (Exception ex) {
                System.out.println(new StringBuffer().append("errorFeedback->GameMIDlet:").append(ex).toString());
            }
            Display.getDisplay(this).setCurrent(this.canvas);
        } else if (command == Alert.DISMISS_COMMAND && this.quitting) {
            destroyApp(true);
            notifyDestroyed();
        } else {
            // Back from the feedback form, or the end of an ad.
            Display.getDisplay(this).setCurrent(this.canvas);
        }
    }
}
