/*
 * Runs one level of a grid arithmetic puzzle: pieces are dragged onto open slots, and each
 * five-cell horizontal or vertical line must read as a op b = c. show builds the header and
 * buttons. buildBoard then loads the level's strings into KeyImage actors, fills the static
 * gridState, savedGridState and occupancy arrays, and takes a window count from countEquations. On
 * each drop the board listener calls collectSiblings, and checkEquations grades the rowCells and
 * colCells it found through extractOperands, evaluateEquation and colorCells. updateSolvedCount
 * tallies green lines until showSolvedPanel appears, while the transitioning flag and group
 * touchability keep input out during panel animations.
 */
package app.puzzle;

import app.keypad.ActorFactory;
import app.keypad.KeyImage;

import app.lookup.Pack1Table;
import app.lookup.Pack2Table;
import app.lookup.Pack3Table;
import app.lookup.Pack4Table;
import app.lookup.Pack5Table;
import app.lookup.Pack6Table;
import app.lookup.Pack7Table;
import app.lookup.Pack8Table;
import app.lookup.Pack9Table;
import app.lookup.Pack10Table;

import app.beltaria.MainGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.ArrayList;

/**
 * Serves as the Screen and, through InputAdapter, as the first processor in the multiplexer set in
 * show, so keyDown sees keys before the stage does. rows, cols and the three grid arrays are
 * static, so every instance shares them and each buildBoard overwrites them.
 */
public class PuzzleScreen extends InputAdapter implements Screen {
    /**
     * Pool for the solved panel, which shows one entry picked with
     * MainGame.random.nextInt(QUOTES.length).
     */
    public static String[] QUOTES = new String[]{"We must find time to stop and thank the people who make a difference in our lives.", "Very little is needed to make a happy life, it is all within yourself in your way of thinking.", "You lose nothing when fighting for a cause. In my mind the losers are those who don't have a cause they care about.", "Kind words don't cost much, yet they accomplish much", "Common looking people are the best in the world: that is the reason the Lord makes so many of them.", "Education is the most powerful weapon which you can use to change the world.", "I think goals should never be easy, they should force you to work, even if they are uncomfortable at the time.", "The biggest adventure you can ever take is to live the life of your dreams.", "When I had nothing to lose, I had everything. When I stopped being who I am, I found myself.", "Find the good. It's all around you. Find it, showcase it and you'll start believing in it.", "The advantage of a bad memory is that one enjoys several times the same good thing for the first time.", "All the great things are simple, and many can be expressed in a single word: freedom, justice, honor, duty, mercy, hope.", "Never help a child with a task at which he feels he can succeed.", "A superior man is modest in his speech, but exceeds in his actions.", "If youre in the luckiest one per cent of humanity, you owe it to the rest of humanity to think about the other 99 per cent.", "Genius is one percent inspiration and ninety nine percent perspiration.", "If you tell the truth, you don't have to remember anything.", "The difference between stupidity and genius is that genius has its limits.", "When you arise in the morning think of what a privilege it is to be alive, to think, to enjoy, to love.", "The best ideas come as jokes. Make your thinking as funny as possible", "A person always doing his or her best becomes a natural leader, just by example.", "I have found the best way to give advice to your children is to find out what they want and then advise them to do it.", "Keep your face to the sunshine and you cannot see a shadow.", "The person who can bring the spirit of laughter into a room is indeed blessed.", "It does not matter how slowly you go as long as you do not stop.", "Keep your eyes on the stars, and your feet on the ground.", "The best time for you to hold your tongue is the time you feel you must say something or bust", "Always do your best. What you plant now, you will harvest later."};
    /**
     * Side of a square cell in design units, set by buildBoard as (designWidth - 4 * marginX) /
     * cols. With marginX at 0.025 of the width this is 0.9 * designWidth / cols, so 0.15 of the
     * width for 6 columns.
     */
    public float cellWidth;
    /**
     * Left margin, 0.025 of designWidth, added before the first cell in every x position formula.
     */
    public float marginX;
    /**
     * Y of the top row, 0.7 of designHeight; rows are laid out downward from it, and touch rows
     * are computed from gridTop - y.
     */
    public float gridTop;
    /**
     * Gap between cells, 2 * marginX / (cols + 1), so the cols + 1 gaps together take exactly 2 *
     * marginX of width.
     */
    public float cellGap;
    /**
     * Grid size chosen by buildBoard from the pack: 7 rows by 6 columns for packs 0 to 3, 8 by 7
     * otherwise.
     */
    public static int rows, cols;
    /**
     * True while a panel is opening or the board is being swapped; keyDown ignores back and escape
     * while it is set. showPauseDialog, showSolvedPanel and keyDown set it, and the dialog's Not
     * path, the Next path and hide clear it.
     */
    boolean transitioning;
    /**
     * Count of number cells found by the last checkEquations pass.
     */
    byte numberCount;
    // value of every grid slot as given by parseCellCode
    public static int[][] gridState;
    // copy of gridState taken right after the board is built
    public static int[][] savedGridState;
    // 1 for cells that take part in equations, 0 otherwise
    public static int[][] occupancy;
    /**
     * The solved-level and pause overlays; each is null when not shown, and the method that builds
     * each returns early when its field is non-null, so at most one of each exists.
     */
    Group solvedPanel, dialogPanel;
    /**
     * Level cell codes in row-major order, index row * cols + col, filled by buildBoard from
     * packStrings.
     */
    public String[] cellLabels;

    /**
     * Raw cell strings of the current level as returned by a pack table; buildBoard needs at least
     * rows * cols of them and reads them from the end.
     */
    public String[] packStrings;
    /**
     * Pieces of the picker's row line and column line as found by the last collectSiblings call.
     * checkEquations prunes these lists in place and updateSolvedCount then copies them into
     * solvedGroups, so all three work on the same lists in that order.
     */
    private ArrayList<KeyImage> rowCells, colCells;
    /**
     * Header labels created in show; buildBoard and updateSolvedCount write remainingLabel and
     * packLabel, and timerLabel carries the ticking action, so show must run before any of them.
     */
    Label timerLabel, hintLabel, remainingLabel, packLabel;
    /**
     * elapsedSeconds drives the timer text. totalCells ends up as the number of equation windows
     * from countEquations, and solvedTotal is the running count of solved lines, so the header
     * shows totalCells - solvedTotal.
     */
    int elapsedSeconds = 0, solvedTotal, totalCells;
    /**
     * Each entry is a copy of a fully green line of five or more pieces. A piece held by any entry
     * stays green when a crossing line is released, and membership decides whether moving a piece
     * lowers the solved count.
     */
    private ArrayList<ArrayList<KeyImage>> solvedGroups;
    /**
     * Union of rowSiblings and colSiblings as row * 10 + column keys, rebuilt by each
     * collectSiblings call.
     */
    ArrayList<Integer> siblingKeys = new ArrayList<>();
    /**
     * Keys of placed pieces in the five-cell window around the picker, in its row and in its
     * column respectively.
     */
    ArrayList<Integer> rowSiblings = new ArrayList<>(), colSiblings = new ArrayList<>();
    /**
     * Slots filled by extractOperands: 0 and 1 hold the numbers left and right of the operator, 2
     * the remaining number, 3 holds 100 once an equals sign is seen, and 4 the operator code.
     * operandStatus marks, per cell position, which cells are already used, so the leftover one
     * becomes slot 2.
     */
    int[] operands = new int[5], operandStatus = new int[5];
    int[] operatorIndices = new int[5];
    /**
     * Scratch flag for releaseSolvedCells, true while the cell being checked belongs to no solved
     * group.
     */
    boolean ungrouped = false;

    byte equationCounter = 0;
    /**
     * Set by pause and cleared by resume; while it is set, render still draws both stages but
     * stops calling act, which freezes all actions including the timer.
     */
    boolean paused;
    /**
     * Holds mainGroup, boardGroup and the overlays; MainGame.uiStage holds backgroundGroup and is
     * drawn first in render, so the background sits beneath everything here.
     */
    public Stage stage;
    /**
     * Passed to ActorFactory for every texture and handed on to the next screens.
     */
    public AssetManager assets;
    /**
     * mainGroup holds the header and buttons, and boardGroup the pieces. boardGroup was added to
     * the stage second, so pieces draw over the header.
     */
    Group mainGroup, boardGroup;
    /**
     * Holds the full-screen backdrop on MainGame.uiStage; dispose detaches it along with the other
     * groups.
     */
    private Group backgroundGroup;

    /**
     * Runs when this screen is replaced: resetBoard stops the label actions and empties the lists,
     * then dispose clears and detaches every group and the pause dialog, leaving the group fields
     * null.
     */
    @Override
    public void hide() {
        resetBoard();
        transitioning = false;
        dispose();
    }
    /**
     * Every five-cell window found by the last countEquations call, each stored as row * 10 +
     * column keys.
     */
    ArrayList<ArrayList<Byte>> equationLists = new ArrayList<>();
    /**
     * Scratch list of keys for the window being tested.
     */
    ArrayList<Byte> currentEquation = new ArrayList<>();

    /**
     * Counts every horizontal and vertical window of five consecutive cells whose values are all
     * positive in the given array; buildBoard passes occupancy, so only cells marked 1 count.
     * Windows overlap, so a run of six marked cells yields two windows and a run of four yields
     * none. The parameter hides the static gridState field. Keys are row * 10 + column, at most 7
     * * 10 + 6 = 76 for the grid sizes buildBoard sets, so they fit in a byte.
     */
    public int countEquations(int[][] gridState) {

        equationLists.clear();
        currentEquation.clear();
        equationCounter = 0;
        for (byte row = 0; row < rows; row++) {
            for (byte col = 0; col < cols; col++) {
                // Reset for each start cell so that cell tests only its own windows.
                equationCounter = 0;

                currentEquation.clear();
                if (gridState[row][col] > 0) {
                    // Only starts where five columns fit, so a 6-wide row tests start columns 0
                    // and 1.
                    if (col + 5 <= cols) {
                        for (byte i = col; i < col + 5; i++) {
                            if (gridState[row][i] > 0) {
                                currentEquation.add((byte) (row * 10 + i));
                            }
                        }
                        // The window spans exactly five cells, so a size of 5 means none of them
                        // was zero or negative.
                        if (currentEquation.size() >= 5) {

                            // A fresh copy is stored because currentEquation is cleared and reused
                            // for the next window.
                            ArrayList<Byte> window = new ArrayList<>();
                            for (byte i = 0; i < currentEquation.size(); i++) {
                                window.add(currentEquation.get(i));
                            }
                            equationLists.add(window);
                        }
                    }

                    // Cleared again so the vertical window does not inherit the horizontal keys.
                    currentEquation.clear();
                    // Vertical counterpart of the row test: a 7-row grid tests start rows 0 to 2.
                    if (row + 5 <= rows) {
                        for (byte i = row; i < row + 5; i++) {

                            if (gridState[i][col] > 0) {
                                currentEquation.add((byte) (i * 10 + col));
                            }
                        }
                        if (currentEquation.size() >= 5) {

                            ArrayList<Byte> window = new ArrayList<>();

                            for (byte i = 0; i < currentEquation.size(); i++) {

                                window.add(currentEquation.get(i));
                            }

                            equationLists.add(window);
                        }


                    }


                }

            }
        }

        System.out.println(equationLists.size() + " total equation found ");
        return equationLists.size();
    }


    /**
     * A positive n records the current row and column runs, when they have five or more cells and
     * all are green, as solved groups. A zero or negative n drops every group that holds the
     * picker. The board only counts as solved after a positive change.
     */
    public void updateSolvedCount(int n, KeyImage picker) {
        System.out.println(totalCells + "  inside changing label eq top " + solvedTotal);


        // n is +1 from colorCells after a correct line, -1 from the board listener when a solved
        // line is broken, and 0 when a red line is broken; 0 only drops groups without changing
        // the count.
        solvedTotal += n;
        // The label shows the lines still to solve; for example 4 windows with 3 solved shows 1.
        remainingLabel.setText("" + (totalCells - solvedTotal));

        if (n > 0) {
            System.out.println(" solved and positive ");

            // Reads rowCells and colCells as left by the latest collectSiblings and checkEquations
            // pruning, so both lines through the dropped piece are checked on each correct grade.
            if (rowCells.size() >= 5 && rowCells.stream().allMatch(cell -> cell.colorIndex == 1)) {
                ArrayList<KeyImage> group = new ArrayList<>();
                for (int i = 0; i < rowCells.size(); i++) {
                    group.add(rowCells.get(i));
                }
                solvedGroups.add(group);

            }

            if (colCells.size() >= 5 && colCells.stream().allMatch(cell -> cell.colorIndex == 1)) {
                ArrayList<KeyImage> group = new ArrayList<>();
                for (int i = 0; i < colCells.size(); i++) {
                    group.add(colCells.get(i));
                }
                solvedGroups.add(group);
            }


            System.out.println(" al solved eq " + solvedGroups);
        } else {
            System.out.println(" negative found so removing " + solvedGroups);
            // i advances only when the group at i is kept, because a removal shifts the next group
            // into slot i.
            for (int i = 0; i < solvedGroups.size(); ) {
                if (solvedGroups.get(i).contains(picker)) {
                    solvedGroups.remove(solvedGroups.get(i));
                } else {
                    i++;
                }
            }
            System.out.println(" after negative work so removing " + solvedGroups);
        }
        // Uses >= so overshooting totalCells still ends the level; showSolvedPanel returns early
        // if its panel already exists.
        if (n > 0 && solvedTotal >= totalCells) {
            showSolvedPanel();
        }

    }

    /**
     * Empties the board and its bookkeeping between levels. It needs show to have created the
     * three lists and must run before buildBoard refills boardGroup.
     */
    public void resetBoard() {

        // Group.clear also drops actions and listeners, so the board listener is gone until
        // buildBoard calls addBoardListener again.
        boardGroup.clear();
        rowCells.clear();
        colCells.clear();
        solvedGroups.clear();

        elapsedSeconds = 0;
        totalCells = 0;
        solvedTotal = 0;
        if (timerLabel != null) {
            // Clearing the label's actions stops the one-second tick until startTimer adds it
            // again.
            timerLabel.clearActions();
            timerLabel.setText("00-00");
        }
        if (hintLabel != null) {
            hintLabel.clearActions();
            hintLabel.setText("");
        }
    }

    /**
     * Slides a confirm panel in from the left with Yes, a sound toggle and Not. mainGroup stays
     * disabled for the whole dialog, and the panel only becomes touchable when its slide-in ends,
     * so taps during the animation are ignored.
     */
    public void showPauseDialog() {

        // avoid showing two panels
        if (dialogPanel != null) return;
        // Set here as well as in keyDown, so the back key cannot open a second dialog while this
        // one is up.
        transitioning = true;
        dialogPanel = new Group();

        // page bg
        stage.addActor(dialogPanel);
        mainGroup.setTouchable(Touchable.disabled);
        dialogPanel.setTouchable(Touchable.disabled);
        // Starts one scaled screen width off to the left; the final action moves it to 0, 0.
        dialogPanel.setPosition(-MainGame.designWidth * MainGame.scale, 0);
        // The backdrop spans twice the design size starting one size below and left of the panel.
        // It is shown when the slide-in finishes and hidden before Yes or Not act.
        Image backdrop = ActorFactory.addNamedScaledImage(dialogPanel, MainGame.assetDir + "transdark.png", -MainGame.designWidth * MainGame.scale, -MainGame.designHeight * MainGame.scale, MainGame.designWidth * 2 * MainGame.scale, MainGame.designHeight * 2 * MainGame.scale, 1f, false, Touchable.enabled, null, assets);


        // panel
        ActorFactory.addTintedNamedImage(dialogPanel, MainGame.assetDir + "rect.png", MainGame.palette[1], MainGame.designWidth * 0.05f, MainGame.designHeight * 0.35f, MainGame.designWidth * 0.9f, MainGame.designWidth * 0.5f, 1f, true, Touchable.disabled, null, assets);
        // title
        ActorFactory.addSquareLabel(dialogPanel, "End Current Equation ?", MainGame.titleFont, Color.WHITE, MainGame.designWidth * 0.47f, MainGame.designHeight * 0.58f, MainGame.designWidth * 0.05f, Align.center, true, Touchable.disabled);
        // Buttons sit 0.3 of the width apart starting at 0.1. Each button's name drives the
        // listener, and the middle one is named after the current sound state rather than its
        // label.
        String[] buttonLabels = new String[]{"Yes", "Sound", "Not"};
        for (byte i = 0; i < buttonLabels.length; i++) {
            // button
            Actor button = ActorFactory.addTintedNamedImage(dialogPanel, MainGame.assetDir + "round.png", MainGame.palette[0], MainGame.designWidth * 0.1f + i * (MainGame.designWidth * 0.3f), MainGame.designHeight * 0.405f, MainGame.designWidth * 0.2f, MainGame.designWidth * 0.11f, 1f, true, Touchable.enabled, (i == 1 ? (MainGame.soundEnabled ? "soff" : "son") : buttonLabels[i]), assets);
            Container content = ActorFactory.addContainedLabel(dialogPanel, buttonLabels[i], MainGame.titleFont, Color.WHITE, button.getX() + button.getWidth() * 0.38f, button.getY() + button.getHeight() * 0.85f, MainGame.designWidth * 0.05f, true, Touchable.disabled, false, Align.top, "");
            // The label container rides on the button's user object, so the listener can pulse
            // both together.
            button.setUserObject(content);
            if (i == 1) {

                if (MainGame.soundEnabled) {
                    button.setColor(Color.DARK_GRAY);
                    content.getActor().setColor(Color.DARK_GRAY);
                }

            }


        }
        // Returns false from touchDown, so this listener gets no drag or up events; all work
        // starts from the press.
        dialogPanel.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    Actor hit = dialogPanel.hit(x, y, true);
                    if (hit != null && hit.getName() != null) {
                        // Touch is switched off at once so a second tap cannot queue another
                        // action; only the two sound branches switch it back on.
                        dialogPanel.setTouchable(Touchable.disabled);
                        if (!MainGame.soundEnabled) MainGame.touchSound.play();
                        Container con = (Container) hit.getUserObject();
                        if (con != null)
                            con.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f)));
                        // The branch runs only after the 0.2-second press pulse has played on the
                        // button.
                        hit.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
                            @Override
                            public void run() {

                                // Yes fades both stages and sets LevelSelectScreen once the stage
                                // has faded out.
                                if ("yes".equalsIgnoreCase(hit.getName())) {
                                    backdrop.setVisible(false);
                                    MainGame.uiStage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.fadeIn(0.35f)));
                                    stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            MainGame.instance.setScreen(new LevelSelectScreen(stage, assets));
                                        }
                                    }), Actions.fadeIn(0.35f)));
                                } else if ("soff".equalsIgnoreCase(hit.getName())) {
                                    hit.setName("son");
                                    MainGame.soundEnabled = false;
                                    hit.setColor(MainGame.palette[0]);
                                    con.getActor().setColor(Color.WHITE);
                                    dialogPanel.setTouchable(Touchable.enabled);
                                } else if ("son".equalsIgnoreCase(hit.getName())) {
                                    hit.setName("soff");

                                    MainGame.soundEnabled = true;
                                    hit.setColor(Color.DARK_GRAY);
                                    con.getActor().setColor(Color.DARK_GRAY);
                                    dialogPanel.setTouchable(Touchable.enabled);
                                } else {
                                    backdrop.setVisible(false);
                                    dialogPanel.addAction(Actions.sequence(Actions.moveTo(-MainGame.designWidth * MainGame.scale, 0, 0.51f, Interpolation.swingOut), Actions.run(new Runnable() {

                                        @Override
                                        public void run() {
                                            // The field is checked because dispose may already
                                            // have cleared it.
                                            if (dialogPanel != null) {
                                                dialogPanel.clear();
                                                dialogPanel.remove();
                                                dialogPanel = null;
                                            }
                                            // childrenOnly restores the header buttons, and
                                            // clearing transitioning lets the back key work again.
                                            mainGroup.setTouchable(Touchable.childrenOnly);
                                            transitioning = false;
                                        }
                                    })));
                                }
                            }
                        })));
                    }
                }


                return false;
            }
        });


        // animate
        dialogPanel.addAction((Actions.sequence(Actions.moveTo(0, 0, 0.51f, Interpolation.swingOut), Actions.run(new Runnable() {
            @Override
            public void run() {
                backdrop.setVisible(true);
                dialogPanel.setTouchable(Touchable.childrenOnly);
            }
        }))));

    }

    /**
     * Creates the three groups at once so resetBoard and dispose always have them. mainGroup and
     * then boardGroup go on the given stage, so the board draws on top, and backgroundGroup goes
     * on MainGame.uiStage. Content is added later in show.
     */
    public PuzzleScreen(Stage stage, AssetManager assets) {
        this.stage = stage;
        this.assets = assets;
        mainGroup = new Group();
        this.stage.addActor(mainGroup);
        boardGroup = new Group();
        this.stage.addActor(boardGroup);
        backgroundGroup = new Group();
        MainGame.uiStage.addActor(backgroundGroup);

    }


    /**
     * Applies a grade to a line: colorIndex 0 keeps the piece's own color, 1 is green and 2 red.
     * Cells already green stay green even when the line is graded red, so a piece shared with a
     * solved crossing line keeps its solved look. Every cell, graded or not, loses its actions and
     * snaps to its start position at scale 1, which ends any drop animation.
     */
    public void colorCells(ArrayList<KeyImage> atCells, int color, KeyImage picker) {
        System.out.println(" inside fill method ");
        for (int i = 0; i < atCells.size(); i++) {
            if (atCells.get(i).colorIndex != 1) {
                atCells.get(i).colorIndex = color;

                atCells.get(i).baseColor = ((atCells.get(i).colorIndex == 0) ? atCells.get(i).color : ((atCells.get(i).colorIndex == 1 ? Color.GREEN : Color.RED)));
            }
            atCells.get(i).setColor(atCells.get(i).baseColor);
            atCells.get(i).clearActions();
            atCells.get(i).setPosition(atCells.get(i).startX, atCells.get(i).startY);
            atCells.get(i).baseScale = 1f;
            atCells.get(i).setScale(atCells.get(i).baseScale);
            System.out.println(atCells.get(i) + "       " + atCells.get(i).baseScale);
        }
        // Only a correct line changes the tally, by +1; a red grade leaves the count alone.
        if (color == 1){
            System.out.println(" color is one so checking for passwork");
            updateSolvedCount(color, picker);
        }

    }

    /**
     * Returns each cell that belongs to no solved group to its neutral look, while cells still in
     * some group keep their green, so breaking a row leaves a solved crossing column intact. Call
     * it after updateSolvedCount has dropped the groups holding the moved piece, or its line-mates
     * would still count as grouped.
     */
    public void releaseSolvedCells(ArrayList<KeyImage> atcells) {
        for (byte i = 0; i < atcells.size(); i++) {
            ungrouped = true;
            for (byte j = 0; j < solvedGroups.size(); j++) {

                if (solvedGroups.get(j).contains(atcells.get(i))) {
                    ungrouped = false;
                    break;
                }
            }
            if (ungrouped) {
                atcells.get(i).baseColor = atcells.get(i).color;
                atcells.get(i).colorIndex = 0;
                atcells.get(i).baseScale = 1f;
                atcells.get(i).clearActions();
                atcells.get(i).setPosition(atcells.get(i).startX, atcells.get(i).startY);


                atcells.get(i).setScale(atcells.get(i).baseScale);
                atcells.get(i).setColor(atcells.get(i).baseColor);

            }

        }
    }

    /**
     * Finds the five-cell lines through picker. For the row it takes the first start column i
     * whose unbroken run of non-negative gridState values from i reaches five and whose first five
     * cells include the picker's column, then collects placed pieces there; the column works the
     * same way by row. With action true the lines are graded, else only sorted. Example: row
     * values -2, 3, 101, 4, 100, 7 with the picker at column 3 give start 1 and columns 1 to 5.
     */
    public void collectSiblings(KeyImage picker, boolean action) {
        rowCells.clear();
        colCells.clear();
        rowSiblings.clear();
        colSiblings.clear();
        siblingKeys.clear();

        for (byte i = 0; i < cols; i++) {
            rowSiblings.clear();
            int check = 0;
            // check counts the unbroken run of non-negative cells from i; an unfilled slot (-1) or
            // an empty cell (-2) ends it, so a line with a gap is never graded.
            for (byte j = i; j < cols; j++) {

                if (gridState[picker.row][j] > -1) {
                    check++;
                } else {
                    rowSiblings.clear();
                    break;
                }
            }
            // The window is always the five cells starting at i, even when the run is longer, and
            // it must contain the picker.
            if (check >= 5 && i <= picker.column && picker.column < i + 5) {
                for (byte j = i; j < i + 5; j++) {

                    for (byte k = 0; k < boardGroup.getChildren().size; k++) {
                        if (boardGroup.getChildren().get(k) instanceof KeyImage) {
                            KeyImage ki = (KeyImage) boardGroup.getChildren().get(k);
                            // Only pieces flagged inactive with a value above -1 count as placed,
                            // and each key is added once.
                            if (ki.row == picker.row && ki.column == j && ki.key.value > -1 && ki.inactive && !rowSiblings.contains(picker.row * 10 + j)) {
                                rowSiblings.add((picker.row * 10 + j));
                            }
                        }
                    }
                }


                // Keep the first start position that yields five placed pieces in the row, in a
                // window that holds the picker, so another line of the row is not graded again.
                if (rowSiblings.size() >= 5) {
                    break;
                }

            }
        }
        // Same search down the picker's column, by row.
        for (byte i = 0; i < rows; i++) {
            colSiblings.clear();
            int check = 0;
            for (byte j = i; j < rows; j++) {

                if (gridState[j][picker.column] > -1) {
                    check++;
                } else {
                    colSiblings.clear();
                    break;
                }
            }
            if (check >= 5 && i <= picker.row && picker.row < i + 5) {
                colSiblings.clear();
                for (byte j = i; j < i + 5; j++) {

                    for (byte k = 0; k < boardGroup.getChildren().size; k++) {
                        if (boardGroup.getChildren().get(k) instanceof KeyImage) {
                            KeyImage ki = (KeyImage) boardGroup.getChildren().get(k);
                            if (ki.row == j && ki.column == picker.column && ki.key.value > -1 && ki.inactive && !colSiblings.contains(j * 10 + picker.column)) {
                                colSiblings.add((j * 10 + picker.column));
                            }
                        }
                    }
                }
                if (colSiblings.size() >= 5) {
                    System.out.println(" >=5 but object not available for col  " + colSiblings);

                    break;
                }


            }
        }

        // The union holds each key once; the picker's own key appears in both lists when both
        // windows exist. Each list is empty unless its search broke early, because every start
        // clears it and the last start cannot reach five cells.
        for (int i : rowSiblings) {
            if (!siblingKeys.contains(i)) {
                siblingKeys.add(i);
            }
        }
        for (int i : colSiblings) {
            if (!siblingKeys.contains(i)) {
                siblingKeys.add(i);
            }
        }
        System.out.println(" alrowcol " + siblingKeys);
        // The picker heads both lists; the rest follow board child order, which is why the lists
        // are sorted before use.
        rowCells.add(picker);
        colCells.add(picker);


        for (byte k = 0; k < boardGroup.getChildren().size; k++) {
            if (boardGroup.getChildren().get(k) instanceof KeyImage) {
                KeyImage ki = ((KeyImage) boardGroup.getChildren().get(k));


                // Row and key filters together keep only pieces from the row window; column keys
                // in siblingKeys can match in this row only at the picker, which is already
                // present.
                if (ki.row == picker.row && ki.key.value > -1 && ki.inactive && !rowCells.contains(ki)) {


                    int cellKey = ki.row * 10 + ki.column;
                    if (gridState[ki.row][ki.column] >= 0 && siblingKeys.contains(cellKey)) {
                        rowCells.add(ki);

                    }

                }
                if (ki.column == picker.column && ki.key.value > -1 && ki.inactive && !colCells.contains(ki)) {

                    int cellKey = ki.row * 10 + ki.column;
                    if (gridState[ki.row][ki.column] >= 0 && siblingKeys.contains(cellKey)) {

                        colCells.add(ki);

                    }
                }
            }
        }
        System.out.println(rowCells.size() + "  total row sibling " + rowCells);
        System.out.println(colCells.size() + "  total col sibling " + colCells);

        // Drop path: each line of five or more pieces is graded; a shorter line instead snaps the
        // picker to its start position at scale 1.
        if (action) {
            //drop
            if (rowCells.size() >= 5) {
                checkEquations(rowCells, picker);
            } else {
                picker.clearActions();
                picker.baseScale = 1f;
                picker.setPosition(picker.startX, picker.startY);
                picker.setScale(picker.baseScale);


            }
            if (colCells.size() >= 5) {
                checkEquations(colCells, picker);


            } else {
                picker.clearActions();
                picker.baseScale = 1f;
                picker.setPosition(picker.startX, picker.startY);
                picker.setScale(picker.baseScale);

            }


        } else {


            // Lift path, used before a graded piece moves: the lines are only sorted so the caller
            // can compare them with solvedGroups.
            if (rowCells.size() >= 5)
                sortCells(rowCells);


            if (colCells.size() >= 5)
                sortCells(colCells);


        }
    }

    /**
     * Fills operands and status for a sorted five-cell line holding one operator, one equals sign
     * and three numbers. The operator's left and right neighbours become slots 0 and 1, and the
     * first unmarked cell becomes slot 2, so the result may sit on either side. For 3 + 4 = 7 the
     * operator at index 1 gives 3 and 4, and index 4 gives 7; for 7 = 3 + 4, index 0 gives 7.
     */
    public void extractOperands(ArrayList<KeyImage> atCells, int[] operands, int[] status) {

        for (byte i = 0; i < operands.length; i++) {
            operands[i] = 0;

        }
        for (byte i = 0; i < status.length; i++) {
            status[i] = 0;

        }
        for (byte i = 0; i < atCells.size(); i++) {
            KeyImage chip = atCells.get(i);
            // An equals sign at index 0 is not marked, so that cell becomes the slot-2 value in
            // the search below.
            if (chip.key.value == 100 && i != 0) {
                operands[3] = 100;
                status[atCells.indexOf(chip)] = 1;
                System.out.println(" found == " + i);
            } else if (chip.key.value > 100) {
                operands[4] = chip.key.value;
                byte p = (byte) atCells.indexOf(chip);
                status[p] = 1;
                System.out.println(" found operator " + p + "   " + chip);
                // The bounds checks keep an operator at either end from reading outside the line;
                // its missing neighbour slot stays 0.
                if (p - 1 >= 0) {
                    System.out.println(" index -1 " + atCells.get(p - 1));
                    operands[0] = atCells.get(p - 1).key.value;
                    status[p - 1] = 1;
                }
                if (p + 1 < 5) {
                    System.out.println(" index + 1 " + atCells.get(p + 1));
                    operands[1] = atCells.get(p + 1).key.value;
                    status[p + 1] = 1;
                }
            }

        }
        // q stays -1 only if all five positions were marked, and one operator with one equals sign
        // marks at most four.
        byte q = -1;
        for (byte i = 0; i < status.length; i++) {
            if (status[i] == 0) {
                q = i;
                break;
            }
        }
        System.out.println(" finding c at " + q);
        operands[2] = atCells.get(q).key.value;
        for (byte i = 0; i < operands.length; i++) {
            System.out.println(i + "   " + operands[i]);
        }

    }

    /**
     * Maps a cell code to a grid value: 000 gives -2 and 100 gives -1. A 001 prefix gives 100 to
     * 104 for a code ending in =, +, -, * or /, otherwise the number after the prefix; a 111
     * prefix gives the same values plus 200. For example 00112 gives 12 and 11112 gives 212. Any
     * other code yields -1, and a tail Integer.valueOf cannot parse throws NumberFormatException.
     */
    public int parseCellCode(String code) {
        // 000 = -2
        // 100 = -1
        if (code.equals("000")) return -2; // EMPTY CELL
        if (code.equals("100")) return -1;
        if (code.startsWith("001") && code.endsWith("=")) return 100; // =
        if (code.startsWith("001") && code.endsWith("+")) return 101; // +
        if (code.startsWith("001") && code.endsWith("-")) return 102; // -
        if (code.startsWith("001") && code.endsWith("*")) return 103; // *
        if (code.startsWith("001") && code.endsWith("/")) return 104; // /
        if (code.startsWith("001")) {
            return Integer.valueOf(code.substring(3)); // Static Number
        }
        if (code.startsWith("111") && code.endsWith("=")) return 200;
        if (code.startsWith("111") && code.endsWith("+")) return 201;
        if (code.startsWith("111") && code.endsWith("-")) return 202;
        if (code.startsWith("111") && code.endsWith("*")) return 203;
        if (code.startsWith("111") && code.endsWith("/")) return 204;
        if (code.startsWith("111")) {
            return Integer.valueOf(code.substring(3)) + 200;
        }


        return -1;
    }

    /**
     * Loads the selected level and rebuilds the board: reads the cell strings, sizes the grid,
     * adds a KeyImage per non-empty cell to boardGroup, snapshots gridState into savedGridState,
     * sets totalCells from countEquations and adds a fresh board listener. It needs show's labels
     * and an empty boardGroup, so it runs after show or after resetBoard.
     */
    public void buildBoard() {

        // Each pack holds up to 100 levels, so pack 3, level 4 gives tempLevel 304 and loads from
        // the fourth table range; a selectedPack of 10 or more leaves packStrings unset.
        int tempLevel = 100 * MainGame.selectedPack + MainGame.selectedLevel;
        // Pack1Table, Pack3Table and the other odd-numbered tables receive selectedLevel, while
        // the even-numbered ones receive selectedLevel + 100.
        if (tempLevel < 100) {
            packStrings = Pack1Table.loadTable(MainGame.selectedLevel);
        } else if (tempLevel < 200) {
            packStrings = Pack2Table.loadTable(MainGame.selectedLevel + 100);
        } else if (tempLevel < 300) {
            packStrings = Pack3Table.loadTable(MainGame.selectedLevel);
        } else if (tempLevel < 400) {
            packStrings = Pack4Table.loadTable(MainGame.selectedLevel + 100);
        } else if (tempLevel < 500) {
            packStrings = Pack5Table.loadTable(MainGame.selectedLevel);
        } else if (tempLevel < 600) {
            packStrings = Pack6Table.loadTable(MainGame.selectedLevel + 100);
        } else if (tempLevel < 700) {
            packStrings = Pack7Table.loadTable(MainGame.selectedLevel);
        } else if (tempLevel < 800) {
            packStrings = Pack8Table.loadTable(MainGame.selectedLevel + 100);
        } else if (tempLevel < 900) {
            packStrings = Pack9Table.loadTable(MainGame.selectedLevel);
        } else if (tempLevel < 1000) {
            packStrings = Pack10Table.loadTable(MainGame.selectedLevel + 100);
        }
        // Packs 0 to 3 use 7 rows by 6 columns, later packs 8 by 7, and the static arrays are
        // reallocated at that size.
        rows = MainGame.selectedPack < 4 ? 7 : 8;
        cols = MainGame.selectedPack < 4 ? 6 : 7;

        cellLabels = new String[packStrings.length];

        gridState = new int[rows][cols];
        savedGridState = new int[rows][cols];
        occupancy = new int[rows][cols];
        System.out.println("Mode " + MainGame.selectedPack + "     " + cellLabels.length + " row col " + rows + "  " + cols + "   star1   " + packStrings.length);


        // Strings are consumed from the end, and within each row from the rightmost column, so row
        // r column c gets packStrings[length - (r + 1) * cols + c]. With 42 strings and 6 columns,
        // row 0 takes indices 36 to 41 and row 6 takes 0 to 5. The list thus runs from the bottom
        // row up, each row left to right; fewer than rows * cols strings make the index go below 0
        // and throw.
        int pointer = packStrings.length - 1;
        for (int r = 0; r < rows; r++) {
            for (int c = cols - 1; c >= 0; c--) {
                cellLabels[r * cols + c] = packStrings[pointer];
                pointer--;

            }
        }

        // 0.675 + 0.025 gives 0.7 of designHeight; row r is placed at gridTop - r * cellWidth - (r
        // + 1) * cellGap.
        gridTop = MainGame.designHeight * (0.675f) + MainGame.designHeight * 0.025f;


        marginX = MainGame.designWidth * 0.025f; // left margin
        // With 6 columns the gap is 0.05 of the width divided by 7, and cellWidth is 0.9 / 6 =
        // 0.15 of the width.
        cellGap = marginX * 2f / (cols + 1);
        float totalGap = cellGap * (cols + 1);
        cellWidth = (MainGame.designWidth - (marginX * 2f + totalGap)) / cols;
        // One-based pack and level: selectedPack 2 and selectedLevel 4 show PACK 3.5.
        packLabel.setText("PACK " + (MainGame.selectedPack + 1) + "." + (MainGame.selectedLevel + 1));
        totalCells = 0;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                // Each non-empty code becomes a KeyImage in boardGroup that is handed the
                // gridState array; this loop itself writes only the -2 for empty cells and the
                // occupancy marks.
                if (!cellLabels[row * cols + col].equals("000")) {
                    // Codes that parse to 200 or more get the fixed texture, the rest the plain
                    // rect.
                    boolean fixedPiece = parseCellCode(cellLabels[row * cols + col]) >= 200;

                    boolean movable = new KeyImage(boardGroup,  ActorFactory.loadLinearTexture(MainGame.assetDir +  ((fixedPiece) ? "fixed" : "rect") + ".png", assets),  MainGame.titleFont, cellLabels[row * cols + col], Color.WHITE,  row,  col, gridState,  marginX + (col * cellWidth) + ((col + 1) * cellGap),  gridTop - (row * cellWidth) - (cellGap * (row + 1)),  cellWidth,cellWidth, 1f, true).key.movable;
                    // This count is replaced below by the countEquations result.
                    if(!movable)
                    totalCells++;
                    // Movable pieces are excluded from occupancy, so only windows made of open
                    // slots and given pieces count as equations.
                    if (movable) {
                        occupancy[row][col] = 0;
                    } else {
                        occupancy[row][col] = 1;

                    }
                } else {
                    // Empty cells are -2 in gridState and 0 in occupancy, so no window can cross
                    // them.
                    gridState[row][col] = -2;
                    occupancy[row][col] = 0;
                }

            }
        }


        // The snapshot keeps each cell's starting value; the board listener reads it to tell
        // original open slots (-1) from empty cells (-2) after pieces have moved.
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                savedGridState[row][col] = gridState[row][col];
            }
        }
        System.out.println(" going to calculate equation ");
      // totalCells becomes the window count; a board whose only marked run is one row of five
      // cells gives 1.
      totalCells =  countEquations(occupancy);
        remainingLabel.setText("" + (totalCells - solvedTotal));
        // Adds touch handling for the new pieces; resetBoard's clear has removed the previous
        // listener.
        addBoardListener();

    }

    /**
     * Grades one line: sorts it, trims it to the consecutive run from its first cell, then counts
     * numbers (0 to 99), the equals sign (100) and operators (101 to 104). Three numbers, one
     * equals sign and one operator are evaluated and coloured green or red; any other mix of five
     * or more counted cells turns red. It edits atCells in place, which is rowCells or colCells,
     * and returns true only when an equation was evaluated.
     */
    public boolean checkEquations(ArrayList<KeyImage> atCells, KeyImage picker) {
        numberCount = 0;

        if (atCells.size() >= 5) {
            sortCells(atCells);
            // Adjacent columns in the first two cells mark a row line; otherwise the line is tried
            // as a column.
            if (atCells.get(0).column + 1 == atCells.get(1).column) {
                // drop cells that break the consecutive run
                for (int i = 1; i < atCells.size(); ) {
                    KeyImage ki = atCells.get(i), ki1 = atCells.get(i - 1);
                    if (ki1.column + 1 == ki.column) {
                        i++;
                    } else {
                        if (ki1.column + 1 != ki.column) {
                            atCells.remove(ki);
                        }
                    }
                }


            } else {
                if (atCells.get(0).row + 1 == atCells.get(1).row) {
                    // drop cells that break the consecutive run
                    for (int i = 1; i < atCells.size(); ) {
                        KeyImage ki = atCells.get(i), ki1 = atCells.get(i - 1);
                        if (ki1.row + 1 == ki.row) {
                            i++;
                        } else {
                            if (ki1.row + 1 != ki.row) {
                                atCells.remove(ki);
                            }
                        }
                    }

                }

            }
        }

             // Trimming can leave fewer than five cells, so the size is checked again before
             // grading.
             if (atCells.size() >= 5) {
            sortCells(atCells);

            System.out.println(" inside list size is >=5  " + atCells);
            if (atCells.get(0).column + 1 == atCells.get(1).column) {
                // drop cells that break the consecutive run
                for (int i = 1; i < atCells.size(); ) {
                    KeyImage ki = atCells.get(i), ki1 = atCells.get(i - 1);
                    if (ki1.column + 1 == ki.column) {
                        i++;
                    } else {
                        if (ki1.column + 1 != ki.column) {
                            atCells.remove(ki);
                        }
                    }
                }


            }
            numberCount = 0;
            byte equalsCount = 0;
            byte operatorCount = 0;

            // Values outside 0 to 104 are counted in no group.
            for (byte j = 0; j < atCells.size(); j++) {
                int c = atCells.get(j).key.value;
                if (c >= 0 && c < 100) {
                    numberCount++;
                } else if (c >= 100 && c < 105) {
                    if (c == 100) {
                        equalsCount++;
                    } else if (c > 100) {
                        operatorCount++;
                    }
                }

            }
            // Only this shape is evaluated, and it needs exactly five counted cells.
            if (equalsCount == 1 && operatorCount == 1 && numberCount == 3) {

                extractOperands(atCells, operands, operandStatus);

                colorCells(atCells, evaluateEquation(atCells, operands) ? 1 : 2, picker);
                return true;

            } else {
                // A full line of other content, such as two operators, one equals sign and two
                // numbers, is marked wrong; lines with fewer counted cells keep their colours.
                if (numberCount + equalsCount + operatorCount >= 5) {
                    colorCells(atCells, 2, picker);
                }
            }
        }
        return false;
    }

    /**
     * For '-' and '/' either order is accepted, so 3, 5 and 2 pass as 5 - 3 = 2. Division is
     * integer division, so 7 / 2 = 3 also passes; an order that divides by zero fails.
     */
    public boolean evaluateEquation(ArrayList<KeyImage> atCells, int[] operands) {

        boolean solved = false;
        // operands[2] is always the result; + and * are checked only as slot 0 op slot 1, so 3, 4
        // and 12 pass under *. An operator code outside 101 to 104 leaves solved false.
        if (operands[4] == 101) {

            solved = ((operands[0] + operands[1]) == operands[2]);
        } else if (operands[4] == 102) {

            solved = (((operands[0] - operands[1]) == operands[2]) || ((operands[1] - operands[0]) == operands[2]));
        } else if (operands[4] == 103) {

            solved = ((operands[0] * operands[1]) == operands[2]);
        } else if (operands[4] == 104) {

            // Each order is tried only when its divisor is non-zero, so 0 and 5 with result 0 pass
            // as 0 / 5.
            solved = ((operands[1] != 0 && (operands[0] / operands[1]) == operands[2]) || (operands[0] != 0 && (operands[1] / operands[0]) == operands[2]));
        }
        return solved;

    }

    /**
     * Advancing happens once per solve: selectedLevel moves to the next level unless it is already
     * at levelsPerPack-1, and openLevel follows it for the current pack.
     */
    public void showSolvedPanel() {
        // avoid duplicates
        if (solvedPanel != null) return;

        // Full design size with a centred origin, so the scale-in grows from the middle.
        solvedPanel = new Group();
        solvedPanel.setSize(MainGame.designWidth, MainGame.designHeight);
        solvedPanel.setOrigin(solvedPanel.getWidth() / 2, solvedPanel.getHeight() / 2);
        solvedPanel.setTouchable(Touchable.childrenOnly);
        stage.addActor(solvedPanel);
        transitioning = true;
        // Both groups stop taking touches; only the Next path turns them back on, since the other
        // buttons leave this screen.
        mainGroup.setTouchable(Touchable.disabled);
        boardGroup.setTouchable(Touchable.disabled);
        // At the last level of a pack selectedLevel stays put, so Next rebuilds the same level.
        if ((MainGame.selectedLevel + 1) < MainGame.levelsPerPack)
            MainGame.selectedLevel++;
        // openLevel rises by at most one per solve and is stored for the current pack in
        // openLevels.
        if (MainGame.openLevel < MainGame.selectedLevel) {
            MainGame.openLevel++;
            MainGame.openLevels[MainGame.selectedPack] = MainGame.openLevel;
        }

        // Stops the clock; resetBoard later zeroes it.
        if (timerLabel != null)
            timerLabel.clearActions();
        // animate in: simple scale pop
        solvedPanel.setScale(0f);
        // Starts off to the left at scale 0; the entrance action moves it to 0, 0 while scaling it
        // to 1.
        solvedPanel.setPosition(-MainGame.designWidth * MainGame.scale, 0);

        // As elsewhere in this screen, the sound plays only while soundEnabled is false.
        if (!MainGame.soundEnabled) {
            MainGame.passSound.play();
        }


        // The backdrop is made visible when the entrance finishes.
        Image backdrop = ActorFactory.addNamedImage(solvedPanel, MainGame.assetDir + "transdark.png",
                -MainGame.designWidth * MainGame.scale, -MainGame.designHeight * MainGame.scale,
                MainGame.designWidth * 2 * MainGame.scale, MainGame.designHeight * 2 * MainGame.scale,
                1f, false, Touchable.disabled, assets, "pf bg");

        ActorFactory.addImage(solvedPanel, MainGame.assetDir + "rect.png", MainGame.designWidth * 0.09f, MainGame.designHeight * 0.25f, MainGame.designWidth * 0.82f, MainGame.designHeight * 0.5f, 1f, true, Touchable.disabled, assets).setColor(MainGame.palette[0]);

        ActorFactory.addNamedImage(solvedPanel, MainGame.assetDir + "transdark.png", MainGame.designWidth * 0.12f, +MainGame.designHeight * 0.66f,
                MainGame.designWidth * 0.76f, MainGame.designWidth * 0.14f,
                1f, true, Touchable.disabled, assets, "pf bg");

        ActorFactory.addSquareLabel(solvedPanel, " EQUATION SOLVED ", MainGame.bodyFont, Color.WHITE, MainGame.designWidth * 0.475f, MainGame.designHeight * 0.73f, MainGame.designWidth * 0.05f, Align.center, true, Touchable.disabled);


        ActorFactory.addLabel(solvedPanel, QUOTES[MainGame.random.nextInt(QUOTES.length)], MainGame.captionFont, Color.WHITE, MainGame.designWidth * 0.15f, MainGame.designHeight * 0.63f, MainGame.designWidth * 0.7f, MainGame.designWidth * 0.1f, true, Touchable.disabled, true, Align.top);

        // Button names are the lower-cased labels home, rate and next, which the listener matches
        // with equals.
        String[] buttonLabels = new String[]{"Home", "Rate", "Next"};
        for (byte i = 0; i < buttonLabels.length; i++) {
            // button
            Actor button = ActorFactory.addTintedNamedImage(solvedPanel, MainGame.assetDir + "round.png", MainGame.palette[2], MainGame.designWidth * 0.1f + (i) * (MainGame.designWidth * 0.3f), MainGame.designHeight * 0.275f, MainGame.designWidth * 0.2f, MainGame.designWidth * 0.11f, 1f, true, Touchable.enabled, buttonLabels[i].toLowerCase(), assets);
            Container content = ActorFactory.addContainedLabel(solvedPanel, buttonLabels[i], MainGame.titleFont, Color.WHITE, button.getX() + button.getWidth() * 0.38f, button.getY() + button.getHeight() * 0.85f, MainGame.designWidth * 0.05f, true, Touchable.disabled, false, Align.top, "");

            button.setUserObject(content);


        }
        // The move takes 0.751 s and the scale 0.51 s; the run step fires after both.
        solvedPanel.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(0, 0, 0.751f, Interpolation.swingOut), Actions.scaleTo(1f, 1f, 0.51f, Interpolation.swingOut)), Actions.run(new Runnable() {
            @Override
            public void run() {
                backdrop.setVisible(true);
                if (MainGame.instance.platform != null) {
                    // nextInt(3) == 2 calls onPuzzleSolved on about one solve in three, and only
                    // when a platform is set.
                    if (MainGame.random.nextInt(3) == 2)
                        MainGame.instance.platform.onPuzzleSolved();
                }
                // The listener is added only once the panel has arrived, so taps during the
                // entrance do nothing.
                solvedPanel.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        if (pointer == 0) {
                            Actor hit = solvedPanel.hit(x, y, true);
                            if (hit != null && hit.getName() != null) {
                                // Disabled at once so one tap triggers one action.
                                solvedPanel.setTouchable(Touchable.disabled);
                                if (!MainGame.soundEnabled) MainGame.touchSound.play();
                                Container con = (Container) hit.getUserObject();
                                if (con != null)
                                    con.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f)));
                                hit.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Home clears the board and panel, then sets
                                        // LevelSelectScreen while the stage is faded out.
                                        if ("home".equals(hit.getName())) {
                                            resetBoard();

                                            if (solvedPanel != null) {
                                                solvedPanel.clear();
                                                solvedPanel.remove();
                                                solvedPanel = null;
                                            }

                                            stage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MainGame.instance.setScreen(new LevelSelectScreen(stage, assets));
                                                }
                                            }), Actions.fadeIn(0.25f)));
                                        }
                                        // Rate clears the board and panel, opens the platform's
                                        // rating address when a platform is set, then sets
                                        // MainMenuScreen behind a fade.
                                        if ("rate".equals(hit.getName())) {
                                            resetBoard();

                                            if (solvedPanel != null) {
                                                solvedPanel.clear();
                                                solvedPanel.remove();
                                                solvedPanel = null;
                                            }

                                        if ( MainGame.instance.platform != null) {
                                            Gdx.net.openURI(MainGame.instance.platform.getRateUrl());

                                        }
                                            stage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MainGame.instance.setScreen(new MainMenuScreen(stage, assets));
                                                }
                                            }), Actions.fadeIn(0.5f)));
                                        } else if ("next".equals(hit.getName())) {
                                            // Next clears the board and panel, then rebuilds
                                            // during the fade with the selectedLevel advanced
                                            // above.
                                            resetBoard();

                                            if (solvedPanel != null) {
                                                solvedPanel.clear();
                                                solvedPanel.remove();
                                                solvedPanel = null;
                                            }

                                            stage.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    buildBoard();
                                                    if (solvedPanel != null) {
                                                        solvedPanel.clear();
                                                        solvedPanel.remove();
                                                        solvedPanel = null;
                                                    }


                                                }
                                            }), Actions.fadeIn(0.25f), Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Touch returns only after the fade-in, so the new
                                                    // board cannot be dragged while it is still hidden.
                                                    transitioning = false;
                                                    mainGroup.setTouchable(Touchable.enabled);
                                                    boardGroup.setTouchable(Touchable.enabled);
                                                }
                                            })));

                                        }
                                    }
                                })));
                            }
                        }


                        return false;
                    }
                });
            }
        })));


    }

    /**
     * Sorts in place by ascending row * 10 + column, which orders one line left to right or top to
     * bottom. Each pass k swaps in any later cell with a smaller key, so keys 34, 31, 33 become
     * 31, 33, 34. Keys are unique per cell because buildBoard sets at most 7 columns.
     */
    public void sortCells(ArrayList<KeyImage> atcells) {
        for (byte k = 0; k < atcells.size(); k++) {
            KeyImage p = atcells.get(k);
            for (byte l = k; l < atcells.size(); l++) {
                KeyImage p1 = atcells.get(l);
                if ((p.row * 10 + p.column) > (p1.row * 10 + p1.column)) {
                    atcells.set(k, p1);
                    atcells.set(l, p);
                    p = p1;
                }
            }
        }
    }

    /**
     * Adds the ticking action only when timerLabel has none, so calling this on every touch keeps
     * a single tick. Each second elapsedSeconds grows and shows as minutes-seconds with two-digit
     * padding, so 75 gives 01-15. Once the label's actions are cleared, the next call resumes
     * counting from elapsedSeconds.
     */
    public void startTimer() {
        if (timerLabel.getActions().size == 0) {
            timerLabel.addAction(Actions.forever(Actions.sequence(Actions.delay(1f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    elapsedSeconds++;
                    timerLabel.setText((elapsedSeconds / 60 < 10 ? "0" : "") + (elapsedSeconds / 60) + "-" + ((elapsedSeconds % 60 < 10 ? ("0" + (elapsedSeconds % 60)) : ("" + (elapsedSeconds % 60)))));
                }
            }))));
        }


    }

    /**
     * Drags pieces with pointer 0: touchDown grabs an idle KeyImage, touchDragged moves it with
     * the finger inside the play area, and touchUp either drops it on a free cell, updating
     * gridState and grading its lines, or sends it back. The per-gesture fields belong to this
     * anonymous listener.
     */
    public void addBoardListener() {
        boardGroup.addListener(new InputListener() {
            Actor hitActor;
            KeyImage selected;
            private int targetRow;
            private int targetCol;
            private boolean pressed;
            private boolean dragged;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {

                    // Per-gesture state is reset, so a press on empty space leaves nothing
                    // selected.
                    pressed = false;
                    dragged = false;
                    targetRow = -1;
                    targetCol = -1;
                    hitActor = null;
                    selected = null;
                    if (hintLabel != null)
                        hintLabel.setText("");
                    hitActor = boardGroup.hit(x, y, true);

                    // Pieces still running an action, such as a move or the press pulse, cannot be
                    // picked up.
                    if (hitActor != null && hitActor instanceof KeyImage && hitActor.getActions().size == 0) {
                        // The clock starts on the first touch of a piece.
                        startTimer();
                        selected = (KeyImage) hitActor;
                        if (!MainGame.soundEnabled) {
                            MainGame.objectSound.play();
                        }

                        // The press pulse ends at scale 0.8; a tap without drag restores baseScale
                        // in touchUp.
                        hitActor.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.12f), Actions.scaleTo(0.8f, 0.8f, 0.12f)));
                        hitActor.remove();

                        selected.reattach();
                        pressed = true;
                    }
                }

                // Returns true for every touch, so this listener receives the drag and up events
                // of the gesture.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {

                if (pointer == 0 && selected != null) {
                    // ensure touch is within the board area (not too low)

                   if (x>0&& x< MainGame.designWidth-cellWidth * .5f) if (y > MainGame.designHeight * 0.1f && y < MainGame.designHeight * 0.85f) {
                        dragged = true;
                        selected.setPosition(x, y);
                        // (int) truncates toward zero, so points up to one row pitch above gridTop
                        // still give row 0.
                        targetRow = (int) ((gridTop - y) / (cellWidth + cellGap));
                        targetCol = (int) (x / (cellWidth + cellGap));

                    }


                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    if (pressed && dragged) {
                        // The drop area stops a full cell before the right edge, half a cell
                        // sooner than the drag area.
                        if(x>0&&x<MainGame.designWidth-cellWidth) {
                            if (y > MainGame.designHeight * 0.1f && y < MainGame.designHeight * 0.85f) {
                                selected.setPosition(x, y);
                                // A quarter cell of bias is added before dividing by the row
                                // pitch: with cellWidth 100, cellGap 10 and gridTop 1000, a drop
                                // at y 830 gives (170 + 25) / 110 = 1.77, so row 1.
                                targetRow = (int) ((gridTop - y + cellWidth * .25f) / (cellWidth + cellGap));
                                // The column is x divided by the pitch, measured from x = 0.
                                targetCol = (int) (x / (cellWidth + cellGap));


                                {

                                    if (targetRow > -1 && targetCol > -1 && targetRow < rows && targetCol < cols) {
                                        // Only an open slot (-1) or an empty cell (-2) accepts the
                                        // piece; any other value means a piece is there.
                                        if (gridState[targetRow][targetCol] == -1 || gridState[targetRow][targetCol] == -2) {
                                            // Dropping on its own cell is not a move and falls
                                            // through to the bounce-back below.
                                            if(selected.row*10+selected.column != targetRow*10+targetCol) {
                                                // startX and startY point at the target from here
                                                // on, so the snaps below and the later move all land
                                                // on the new cell.
                                                selected.startX = marginX + (targetCol * cellWidth) + ((targetCol + 1) * cellGap);
                                                selected.startY = gridTop - (targetRow * cellWidth) - (cellGap * (targetRow + 1));

                                                // A piece leaving a green or red line first undoes
                                                // that line's grading; a solved line lowers the
                                                // solved count.
                                                if (selected.colorIndex == 1 || selected.colorIndex == 2) {
                                                    // Runs before row and column change, because
                                                    // collectSiblings finds the lines from the piece's
                                                    // current cell.
                                                    collectSiblings(selected, false);
                                                    // Both flags are read before either update, because
                                                    // the first updateSolvedCount drops every group
                                                    // holding this piece, including the column's group.
                                                    boolean rowSolved = solvedGroups.stream().anyMatch(group -> group.containsAll(rowCells));
                                                    boolean colSolved = solvedGroups.stream().anyMatch(group -> group.containsAll(colCells));

                                                    if (rowCells.size() >= 5) {
                                                        // Dropping the groups before releaseSolvedCells lets
                                                        // the line-mates reset unless another solved line
                                                        // still holds them.
                                                        updateSolvedCount(rowSolved ? -1 : 0, selected);
                                                        releaseSolvedCells(rowCells);
                                                    }
                                                    if (colCells.size() >= 5) {
                                                        updateSolvedCount(colSolved ? -1 : 0, selected);
                                                        releaseSolvedCells(colCells);
                                                    }


                                                    selected.baseScale = 0.8f;
                                                    selected.setScale(0.8f);
                                                }
                                                // if leaving from -1 cell
                                                if (selected.key.value != -1 && savedGridState[selected.row][selected.column] == -1) {
                                                    gridState[selected.row][selected.column] = -1;
                                                    selected.inactive = false;
                                                    selected.baseScale = 0.8f;
                                                    selected.clearActions();
                                                    selected.setPosition(selected.startX, selected.startY);
                                                    selected.setScale(selected.baseScale);
                                                    System.out.println(" -1 in old " + selected.row + " " + selected.column + "  " + gridState[selected.row][selected.column]);

                                                    // else if leaving from -2 cell
                                                } else if (selected.key.value != -1 && savedGridState[selected.row][selected.column] == -2) {
                                                    gridState[selected.row][selected.column] = -2;
                                                    selected.baseScale = 0.8f;
                                                    selected.clearActions();
                                                    selected.setPosition(selected.startX, selected.startY);
                                                    selected.setScale(selected.baseScale);
                                                    System.out.println(" -2 in old " + selected.row + " " + selected.column + "  " + gridState[selected.row][selected.column]);

                                                } else {
                                                    // In any other case, such as an old cell whose saved
                                                    // value is neither -1 nor -2, the old cell is left
                                                    // empty (-2).
                                                    gridState[selected.row][selected.column] = -2;
                                                    System.out.println(" else not -1 or -2 ");
                                                    selected.setScale(selected.baseScale);

                                                }
                                                // Row, column and gridState now record the piece at
                                                // the target.
                                                selected.row = targetRow;
                                                selected.column = targetCol;
                                                gridState[targetRow][targetCol] = selected.key.value;
                                                // Animates to the target at baseScale over 0.25 s.
                                                MoveToAction action = Actions.moveTo(marginX + (targetCol * cellWidth) + ((targetCol + 1) * cellGap), gridTop - (targetRow * cellWidth) - (cellGap * (targetRow + 1)), 0.25f, Interpolation.pow2Out);

                                                float scale = selected.baseScale;
                                                ScaleToAction scaleA = Actions.scaleTo(scale, scale, 0.25f);

                                                selected.addAction(Actions.sequence(Actions.parallel(action, scaleA)));

                                                // The target was an original open slot: the piece
                                                // counts as placed and both its lines are graded at
                                                // once; the final snap replaces the move animation
                                                // with the resting position at scale 1.
                                                if (savedGridState[targetRow][targetCol] == -1) {
                                                    selected.inactive = true;
                                                    collectSiblings(selected, true);
                                                    selected.baseScale = 1f;
                                                    selected.clearActions();
                                                    selected.setPosition(selected.startX, selected.startY);
                                                    selected.setScale(selected.baseScale);

                                                }

                                                // Returns so the bounce-back below is skipped.
                                                return;
                                            }
                                        }

                                    }

                                }


                                // Invalid target inside the drop area: the piece animates back to
                                // its unchanged start position.
                                float scale = selected.baseScale;
                                ScaleToAction scaleA = Actions.scaleTo(scale, scale, 0.25f);
                                selected.addAction(Actions.sequence(Actions.parallel(scaleA, Actions.moveTo(selected.startX, selected.startY, 0.25f, Interpolation.pow2Out))));
                                return;
                            }
                        }
                        // Released outside the drop area: the piece is snapped straight back, and
                        // the move that follows targets the same spot.
                        selected.clearActions();
                        selected.setPosition(selected.startX, selected.startY);
                        selected.setScale(selected.baseScale);
                        selected.addAction(Actions.sequence(Actions.moveTo(selected.startX, selected.startY, 0.25f, Interpolation.pow2Out)));

                    } else if (pressed && selected != null) {


                        // A press without drag: the pulse is cut short and the scale restored.
                        selected.clearActions();
                        selected.setScale(selected.baseScale);

                    }


                }
            }
        });


    }


    @Override
    public void resume() {
        this.paused = false;
    }

    @Override
    public void pause() {
        // render reads this flag and skips act while it is set.
        this.paused = true;
    }

    /**
     * Builds the header: background on uiStage, title, remaining count, timer, hint and pack
     * labels, and Reset and Back buttons, then the board. The three line lists are created here,
     * so resetBoard and buildBoard depend on show having run. The input processor is set last,
     * with this screen ahead of the stage.
     */
    @Override
    public void show() {
        if (MainGame.instance.platform != null) {
            MainGame.instance.platform.onScreenShow(false, true);
        }
        rowCells = new ArrayList<>();
        colCells = new ArrayList<>();
        solvedGroups = new ArrayList<>();
        ActorFactory.addScaledImage(backgroundGroup, MainGame.assetDir + "rect.png", 0, 0, MainGame.designWidth, MainGame.designHeight, 1f, 1f, true, Touchable.disabled, assets).setColor(MainGame.palette[0]);
        ActorFactory.addTintedNamedImage(mainGroup, MainGame.assetDir + "pack.png", MainGame.palette[1], -MainGame.designWidth * (0.05f), MainGame.designHeight * 0.9f, MainGame.designWidth * 1.1f, MainGame.designWidth * 0.2f, 1f, true, Touchable.disabled, null, assets);
        ActorFactory.addWrappedSquareLabel(mainGroup, "Puzzle", MainGame.smallFont, Color.WHITE, MainGame.designWidth * 0.35f, MainGame.designHeight * 0.975f, MainGame.designWidth * 0.1f, true, Touchable.disabled, false, Align.top);
        ActorFactory.addWrappedSquareLabel(mainGroup, "Remains", MainGame.smallFont, Color.WHITE, MainGame.designWidth * 0.35f, MainGame.designHeight * 0.953f, MainGame.designWidth * 0.1f, true, Touchable.disabled, false, Align.top);
        // Shows the current totalCells until buildBoard writes the real remaining count.
        remainingLabel = ActorFactory.addWrappedSquareLabel(mainGroup, totalCells + "", MainGame.tinyFont, Color.WHITE, MainGame.designWidth * 0.35f, MainGame.designHeight * 0.940f, MainGame.designWidth * 0.1f, true, Touchable.disabled, false, Align.top);
        ActorFactory.addWrappedSquareLabel(mainGroup, "Time", MainGame.tinyFont, Color.WHITE, MainGame.designWidth * 0.6f, MainGame.designHeight * 0.98f, MainGame.designWidth * 0.1f, true, Touchable.disabled, false, Align.top);
        timerLabel = ActorFactory.addWrappedSquareLabel(mainGroup, "00-00", MainGame.tinyFont, Color.WHITE, MainGame.designWidth * 0.6f, MainGame.designHeight * 0.945f, MainGame.designWidth * 0.10f, true, Touchable.disabled, false, Align.top);
        hintLabel = ActorFactory.addWrappedSquareLabel(mainGroup, "", MainGame.tinyFont, Color.WHITE, MainGame.designWidth * 0.05f, MainGame.designHeight * 0.79f, MainGame.designWidth * 0.90f, true, Touchable.disabled, false, Align.top);
        packLabel = ActorFactory.addWrappedSquareLabel(mainGroup, "", MainGame.tinyFont, Color.WHITE, MainGame.designWidth * 0.49f, MainGame.designHeight * 0.951f, MainGame.designWidth * 0.02f, true, Touchable.disabled, false, Align.top);
        // Spaced format here; buildBoard overwrites it with PACK p.l.
        packLabel.setText("PACK " + (MainGame.selectedPack + 1) + " . " + (MainGame.selectedLevel + 1));

        // Actions.alpha without a duration sets the alpha to 0.3 on the next act.
        packLabel.addAction(Actions.alpha(0.3f));

        // Named retry; the listener below matches names ignoring case.
        Actor resetButton = ActorFactory.addTintedNamedImage(mainGroup, (MainGame.assetDir + "rect.png"), MainGame.palette[0], MainGame.designWidth * 0.84f, MainGame.designHeight * 0.925f, MainGame.designWidth * 0.15f, MainGame.designWidth * 0.07f, 1f, true, Touchable.enabled, "retry", assets);
        Container resetLabel = ActorFactory.addContainedLabel(mainGroup, "Reset", MainGame.tinyFont, Color.WHITE, resetButton.getX() + resetButton.getWidth() * 0.36f, resetButton.getY() + resetButton.getHeight() * 0.85f, MainGame.designWidth * 0.05f, true, Touchable.disabled, false, Align.top, "");
        resetButton.setUserObject(resetLabel);
        Actor backButton = ActorFactory.addTintedNamedImage(mainGroup, MainGame.assetDir + "rect.png", MainGame.palette[0], MainGame.designWidth * 0.04f, MainGame.designHeight * 0.925f, MainGame.designWidth * 0.15f, MainGame.designWidth * 0.07f, 1f, true, Touchable.enabled, "back", assets);
        Container backLabel = ActorFactory.addContainedLabel(mainGroup, "Back", MainGame.tinyFont, Color.WHITE, backButton.getX() + backButton.getWidth() * 0.36f, backButton.getY() + backButton.getHeight() * 0.85f, MainGame.designWidth * 0.05f, true, Touchable.disabled, false, Align.top, "");
        backButton.setUserObject(backLabel);
        // Returns false, so only presses are handled, and the press pulse finishes before the
        // branch runs.
        mainGroup.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    Actor hit = mainGroup.hit(x, y, true);
                    if (hit != null && hit.getName() != null) {
                        if (!MainGame.soundEnabled) MainGame.touchSound.play();
                        Container con = (Container) hit.getUserObject();
                        if (con != null)
                            con.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f)));
                        hit.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
                            @Override
                            public void run() {

                                // Reset builds a fresh PuzzleScreen on the same stage behind a
                                // fade, which reloads the same level from scratch.
                                if ("retry".equalsIgnoreCase(hit.getName())) {
                                    stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            MainGame.instance.setScreen(new PuzzleScreen(stage, assets));
                                        }
                                    }), Actions.fadeIn(0.35f)));
                                } else if ("back".equalsIgnoreCase(hit.getName())) {
                                    // Back asks for confirmation through the pause dialog.
                                    showPauseDialog();
                                }
                            }
                        })));
                    }
                }


                return false;
            }
        });
        // Must follow the label creation, because buildBoard writes packLabel and remainingLabel.
        buildBoard();
        // set the input processor
        Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));
        // Makes the Android back key arrive at keyDown instead of leaving the app.
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void resize(int width, int height) {
        // Keeps the camera centred on the design area after the viewport changes; only stage is
        // updated here.
        stage.getViewport().update(width, height);
        stage.getCamera().position.x = MainGame.designWidth / 2;
        stage.getCamera().position.y = MainGame.designHeight / 2;
        stage.getCamera().update();
    }

    /**
     * Clears and detaches each group and the pause dialog, nulling the fields so a second call
     * does nothing.
     */
    public void dispose() {
        if (mainGroup != null) {
            mainGroup.clear();
            mainGroup.remove();
            mainGroup = null;
        }
        if (boardGroup != null) {
            boardGroup.clear();
            boardGroup.remove();
            boardGroup = null;
        }
        if (backgroundGroup != null) {
            backgroundGroup.clear();
            backgroundGroup.remove();
            backgroundGroup = null;
        }

        if (dialogPanel != null) {
            dialogPanel.clear();
            dialogPanel.remove();
            dialogPanel = null;
        }


    }

    @Override
    public void render(float dt) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        // clear the colour buffer
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // While paused both stages are still drawn, but actions, including the timer, stop.
        if (!paused) {
            MainGame.uiStage.act();
            stage.act();
        }
        // uiStage is drawn first so the background sits under the stage.
        MainGame.uiStage.draw();
        stage.draw();


    }

    @Override
    public boolean keyDown(int keyCode) {
        // Back or escape opens the pause dialog unless a panel is up or animating; transitioning
        // is set first so repeats are ignored. Returns false so the key also reaches the stage.
        if ((keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) && !transitioning) {
            transitioning = true;
            showPauseDialog();
        }
        return false;
    }
}
