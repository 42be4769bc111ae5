package com.caltavex.android.wordsearch.controller;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.controller.PlayerController;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.XmlHelper;
import com.caltavex.android.apps.listener.ControllerListener;
import com.caltavex.android.apps.listener.DrawListener;
import com.caltavex.android.apps.model.Puzzle;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.model.UserData;
import com.caltavex.android.apps.view.PuzzlePanel;
import com.caltavex.android.wordsearch.R;
import com.caltavex.android.wordsearch.activity.PlayerActivity;
import com.caltavex.android.wordsearch.general.WordSearchSettings;
import com.caltavex.android.wordsearch.model.wordsearch.Wordsearch;
import com.caltavex.android.wordsearch.model.wordsearch.WordsearchCell;
import com.caltavex.android.wordsearch.model.wordsearch.WordsearchGrid;
import com.caltavex.android.wordsearch.model.wordsearch.WordsearchWord;
import com.caltavex.android.wordsearch.util.WordsearchAnimations;
import com.caltavex.android.wordsearch.view.playerscreen.PuzzlePlayerView;
import com.caltavex.android.wordsearch.view.playerscreen.PuzzleThemeView;
import com.caltavex.android.wordsearch.view.playerscreen.WordlistView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class WordsearchController extends PlayerController implements DrawListener
{
    public int puzzleType = 0;

    private Wordsearch wordsearch;
    private WordlistView wordview;
    private PuzzlePlayerView playerView;
    private PuzzleThemeView themeView;

    private float cellSize;
    private RectF gridRect;
    // Paint used as a helper
    private Paint paint = null;
    private float textSize = Helper.getFontSize(Helper.FontType.N8);
    private float textOffset = (Helper.getScreenSize().x / 100.0f) * 0.3f;

    // Font used in the grid
    private Typeface typeface = CaltavexResourceManager.getDefaultFont();

    // Radius in which cells are 'clicked'
    private float cellRadius = 0.5f;

    //Animation
    private Thread animationThread;
    private Canvas canvas;

    private boolean startUpAnimRunning = false;
    private boolean drawComplete = true;

    public boolean solved = false;
    private boolean debugMazeRoute = false;
    private boolean orderedListComplete = false;

    private ArrayList<WordsearchCell> previousCells = new ArrayList<>();
    private WordsearchCell targetCell;

    private boolean endScreenLoaded = false;
    public boolean stopAllAnimations = false;
    public boolean animationsActive = false;

    private ArrayList<Integer> currentColors;

    private boolean isRunning = false;

    public List<Integer> colorHistory;


    public WordsearchController(PuzzlePanel panel, ControllerListener listener)
    {
        super(panel, listener);
    }

    /**
     * @param reset : true to restart an existing puzzle
     */
    public void Init(boolean reset)
    {
        colorHistory = new ArrayList<>();
        // The 0 marker is the base that updateRainbowAchievement compares each new position
        // against.
        colorHistory.add(0);

        OpenPuzzle(reset);
        Draw(true);
    }

    private void OpenPuzzle(boolean reset)
    {
        int puzzleId = App.getCurrentItemId();
        Puzzle puzzle = App.LoadPuzzle(puzzleId);
        int hints = 0;

        // If the puzzle was not yet saved as a serializable object
        if (puzzle == null)
        {
            // Create a new word search

            wordsearch = new Wordsearch();

            // Take over the timed mode of the player activity
            wordsearch.isTimedMode = ((PlayerActivity) App.context()).isTimedMode;

            if (!wordsearch.isTimedMode)
            {
                App.playSound(R.raw.start_new_puzzle);
            }

            // Load the puzzle from XML
            LoadFromXml(puzzleId);
        } else
        {
            // Open the game from serializable object
            if (reset)
            {
                // Return to start state
                hints = puzzle.getHintsUsedCount();

                // Reset puts the loaded puzzle back to its start state, but the hint count is read
                // first and set again after the branch, so hints survive a restart.
                wordsearch = (Wordsearch) puzzle;
                wordsearch.init();
                wordsearch.Reset();

            } else
            {
                hints = puzzle.getHintsUsedCount();

                wordsearch = (Wordsearch) puzzle;

                // A puzzle saved after running out of time is reset on reopen, but give-away words
                // stay solved.
                if (wordsearch.hasFailed)
                {
                    ResetPuzzle();
                    wordsearch.hasFailed = false;
                } else
                {
                    wordsearch.init();
                }
            }
        }

        // Set up the puzzle
        wordsearch.setHintsUsedCount(hints);
        SetPuzzleType();

        if (App.context() instanceof PlayerActivity)
        {
            PlayerActivity pa = (PlayerActivity) App.context();
            pa.headerView.setPuzzleInfo(wordsearch);
        }
    }

    public void ResetPuzzle()
    {
        wordsearch.init();
        wordsearch.Reset();

        // Keep give-aways
        for (int i = 0; i < wordsearch.wordList.size(); i++)
        {
            if (wordsearch.wordList.get(i).isGiveAway)
            {
                wordsearch.solvedList.add(wordsearch.wordList.get(i));
            }
        }

        wordsearch.skipsUsed = 0;
        wordsearch.setHintsUsedCount(0);

        // Update word list
        if (wordview != null)
        {
            wordview.SetWordsearch(wordsearch);
            wordview.UpdateWordlist();
        }
    }

    /**
     * Set in which way the wordsearch will be played
     */
    private void SetPuzzleType()
    {
        if (wordsearch != null)
        {
            // The same time values as in LoadFromXml, so a reset starts from the first try's time.
            if (wordsearch.variationCode.equalsIgnoreCase("wzthe") || wordsearch.variationCode.equalsIgnoreCase("wsopls"))
            {   // Normal Wordsearch
                puzzleType = 0;
                wordsearch.initialRemainingTime = 60;
                wordsearch.puzzleType = puzzleType;
            } else if (wordsearch.variationCode.equalsIgnoreCase("wzoeh"))
            {   // Bend Wordsearch
                puzzleType = 1;
                wordsearch.initialRemainingTime = 75;
                wordsearch.puzzleType = puzzleType;
            } else if (wordsearch.variationCode.equalsIgnoreCase("wzdhf"))
            {   // Maze Wordsearch
                puzzleType = 2;
                wordsearch.initialRemainingTime = 90;
                wordsearch.puzzleType = puzzleType;
                // Maze ordering needs wordList and solvedList already filled, so this must stay
                // after the puzzle has been loaded or restored.
                SetMazeRoute();
            } else if (wordsearch.variationCode.equalsIgnoreCase("wzmil"))
            {   // Treasure Wordsearch
                puzzleType = 3;
                wordsearch.initialRemainingTime = 100;
                wordsearch.puzzleType = puzzleType;
            }
        }
    }

    /// <summary>
    /// In Maze Wordsearch, you need to solve the puzzle in a certain route. (Every word starts where the other ends)
    /// But the given xml is unordered. We need to order the list before we can track which cells are allowed to select when.
    /// </summary>
    private void SetMazeRoute()
    {
        if (wordsearch.solvedList.size() > 0)
        {
            ArrayList<WordsearchWord> order = new ArrayList<>();
            // The route is seeded with the first word in solvedList. In maze puzzles that list is
            // filled from give-away words during the XML load, so the first give-away is taken as
            // the start of the route. With no solved word no orderedList is built.
            WordsearchWord or = wordsearch.solvedList.get(0);               // Get the first solved word
            order.add(or);                                                  // Add the first solved word to the order list

            FindNextWord(or, order);                                        // Recursively find the next word
        }
    }

    /**
     * Recursive method to find the next word in a maze wordsearch list
     *
     * @param wsw   : Word to compare to
     * @param order : list with existing order
     * @return : success (Is this the end?)
     */
    private int FindNextWord(WordsearchWord wsw, ArrayList<WordsearchWord> order)
    {
        // Number of words not yet in the chain; 0 or less means the chain covers the whole word
        // list. This is returned unchanged if no neighbouring word can be added.
        int success = (wordsearch.wordList.size() - order.size());

        ArrayList<WordsearchCell> options = GetSurroundingOptions(wsw);

        for (int i = 0; i < options.size(); i++)                // Go through surrounding options and compare to startpoint of words
        {
            for (int j = 0; j < wordsearch.wordList.size(); j++)
            {
                // Check if the options matches the start-cell, and make sure no words are repeated.
                if (!order.contains(wordsearch.wordList.get(j)) && wordsearch.wordList.get(j).word.get(0).x == options.get(i).x && wordsearch.wordList.get(j).word.get(0).y == options.get(i).y)
                {
                    WordsearchWord newWsw = wordsearch.wordList.get(j);
                    // Snapshot of the chain before this word is tried, so the chain can be
                    // restored when this branch does not lead to a complete route.
                    ArrayList<WordsearchWord> cache = new ArrayList<>(order);
                    order.add(newWsw);
                    // Recursive call (add the new word to the end of the chain, and search for the next one. Start by adding the word to the order.)
                    success = FindNextWord(newWsw, order);
                    // orderedListComplete makes only the first complete route win. Once it is set,
                    // later complete branches fall through to the restore, and the return of 0
                    // ends this level of the search.
                    if (success <= 0 && !orderedListComplete)
                    {
                        // Found all the words. Return the order.
                        orderedListComplete = true;
                        wordsearch.orderedList = new ArrayList<>(order);
                        return 0;
                    } else
                    {
                        // Rebuild the order, and check next word
                        order = new ArrayList<>(cache);
                    }
                }

            }
        }

        return success;
    }

    /**
     * Get the positions aside from the given word's last cell
     *
     * @param currentWord : last cell of this word is starting point we're searching from
     * @return : list of available cells (no diagonal position)
     */
    private ArrayList<WordsearchCell> GetSurroundingOptions(WordsearchWord currentWord)
    {
        ArrayList<WordsearchCell> options = new ArrayList<>();
        WordsearchCell startPoint = currentWord.word.get(currentWord.word.size() - 1);      // startpoint is last item of found word
        // Go through all surrounding points
        for (int x = -1; x < 2; x++)
        {
            for (int y = -1; y < 2; y++)
            {
                // Skipping |x| == |y| removes the four diagonals and the centre (0, 0), leaving
                // only the four orthogonal neighbours.
                if (Math.abs(x) == Math.abs(y))             // No diagonals allowed!
                    continue;

                WordsearchCell newCell = wordsearch.grid.cellAt(startPoint.x + x, startPoint.y + y);

                // Cell is allowed if is exists, and if it's not already used (in other words string or being iterated)
                if (newCell != null && !currentWord.word.contains(newCell) && newCell != startPoint)
                    options.add(newCell);
            }
        }

        return options;
    }

    /// <summary>
    /// Load the puzzle from XML.
    /// </summary>
    private void LoadFromXml(int puzzleId)
    {
        String xml = App.getPuzzleXml(puzzleId);
        wordsearch.setId(puzzleId);

        // Parse the xml
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        Document xmldoc = null;

        try
        {
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            xmldoc = builder.parse(new ByteArrayInputStream(xml.getBytes()));
        } catch (Exception e)
        {
        }
        // When parsing fails the method returns with no grid or word list set; the exception is
        // dropped.
        if (xmldoc == null) return;

        Node xmlnode = xmldoc.getFirstChild();
        // The puzzle node may be wrapped in a puzzlexml element; the wrapper is skipped so the
        // attribute reads below work in both layouts.
        if (xmlnode.getNodeName().equalsIgnoreCase("puzzlexml"))
        {
            xmlnode = xmlnode.getFirstChild();
        }

        // Retrieve all the attributes of the top node (the root of the puzzle)
        int width = Integer.parseInt(xmlnode.getAttributes().getNamedItem("width").getNodeValue());
        int height = Integer.parseInt(xmlnode.getAttributes().getNamedItem("height").getNodeValue());
        String variationCode = xmlnode.getAttributes().getNamedItem("variationcode").getNodeValue();
        wordsearch.variationCode = variationCode;

        // Set a few values depending on puzzle type.
        if (variationCode.equalsIgnoreCase("wzthe") || variationCode.equalsIgnoreCase("wsopls"))
        {   // Normal Wordsearch
            wordsearch.initialRemainingTime = 60;
            wordsearch.puzzleType = 0;
        } else if (variationCode.equalsIgnoreCase("wzoeh"))
        {   // Bend Wordsearch
            wordsearch.initialRemainingTime = 75;
            wordsearch.puzzleType = 1;
        } else if (variationCode.equalsIgnoreCase("wzdhf"))
        {   // Maze Wordsearch
            wordsearch.initialRemainingTime = 90;
            wordsearch.puzzleType = 2;
        } else if (variationCode.equalsIgnoreCase("wzmil"))
        {   // Treasure Wordsearch
            wordsearch.initialRemainingTime = 100;
            wordsearch.puzzleType = 3;
        }

        // Set remaining time (= initial time at first load of puzzle).
        wordsearch.SetTimeRemaining(wordsearch.initialRemainingTime);

        wordsearch.level = xmlnode.getAttributes().getNamedItem("difficulty").getNodeValue();

        // Set up the grid
        WordsearchGrid grid = new WordsearchGrid(width, height);
        wordsearch.grid = grid;

        // Title
        if (XmlHelper.getSubNodes("title", xmlnode).get(0).hasChildNodes())
        {
            wordsearch.title = XmlHelper.getSubNodes("title", xmlnode).get(0).getFirstChild().getNodeValue();
        }

        //Theme
        if (XmlHelper.getSubNodes("theme", xmlnode) != null && XmlHelper.getSubNodes("theme", xmlnode).size() > 0 && XmlHelper.getSubNodes("theme", xmlnode).get(0).hasChildNodes())
        {
            wordsearch.theme = XmlHelper.getSubNodes("theme", xmlnode).get(0).getFirstChild().getNodeValue();
        }

        // Language
        if (xmlnode.getAttributes().getNamedItem("languagecode").getNodeValue() != null)
        {
            wordsearch.language = xmlnode.getAttributes().getNamedItem("languagecode").getNodeValue();
        }

        // Get the cells (the grid itself)
        ArrayList<Node> nodes = XmlHelper.getSubNodes("grid|cells|cell", xmlnode);
        for (Node node : nodes)
        {
            int x = Integer.parseInt(node.getAttributes().getNamedItem("x").getNodeValue());
            int y = Integer.parseInt(node.getAttributes().getNamedItem("y").getNodeValue());
            String value = node.getAttributes().getNamedItem("content").getNodeValue();
            WordsearchCell cell = grid.cellAt(x, y);
            cell.value = value;
        }


        // Load the words
        GetWordListXml(xmlnode);
    }

    /// <summary>
    /// Set up the wordlist(s)
    /// </summary>
    /// <param name="xmlnode"></param>
    private void GetWordListXml(Node xmlnode)
    {
        if (wordsearch != null)
        {
            // Actual wordlist
            if (wordsearch.wordList == null)
            {
                wordsearch.wordList = new ArrayList<>();
                wordsearch.solvedList = new ArrayList<>();
            }


            // Get the result word
            ArrayList<Node> nodes = XmlHelper.getSubNodes("resultwords|word", xmlnode);
            for (Node node : nodes)
            {
                // Loop through the cells of the word
                ArrayList<WordsearchCell> word = new ArrayList<>();
                ArrayList<Node> cellnodes = XmlHelper.getSubNodes("cells|cell", node);
                for (Node cellnode : cellnodes)
                {
                    // Get the position
                    int x = Integer.parseInt(cellnode.getAttributes().getNamedItem("x").getNodeValue());
                    int y = Integer.parseInt(cellnode.getAttributes().getNamedItem("y").getNodeValue());

                    WordsearchCell cell = wordsearch.grid.cellAt(x, y);

                    // Every word cell is marked red while loading. The result word cells are found
                    // through the same grid, so they share these cell objects.
                    cell.color = Color.RED;
                    word.add(cell);
                }

                WordsearchWord resultWord = new WordsearchWord();
                resultWord.SetWord(word);
                // When the XML holds several result words, the last one read is kept.
                wordsearch.resultWord = resultWord;
            }

            ArrayList<WordsearchWord> foundWords = new ArrayList<>();

            // Loop through all the words
            nodes = XmlHelper.getSubNodes("wordgroups|wordgroup|words|word", xmlnode);
            for (Node node : nodes)
            {
                ArrayList<WordsearchCell> word = new ArrayList<>();
                boolean giveAway = false;

                if (Integer.parseInt(node.getAttributes().getNamedItem("giveaway").getNodeValue()) == 1)
                {
                    giveAway = true;
                }
                // Get the word
                // The word is defined by the cells it contains

                // Loop through the cells of the word
                ArrayList<Node> cellnodes = XmlHelper.getSubNodes("cells|cell", node);
                for (Node cellnode : cellnodes)
                {
                    // Get the position
                    int x = Integer.parseInt(cellnode.getAttributes().getNamedItem("x").getNodeValue());
                    int y = Integer.parseInt(cellnode.getAttributes().getNamedItem("y").getNodeValue());

                    WordsearchCell cell = wordsearch.grid.cellAt(x, y);
                    cell.color = Color.RED;
                    word.add(cell);
                }

                // Finish up the word
                WordsearchWord wsword = new WordsearchWord();
                wsword.SetWord(word);

                // Set clue
                if (XmlHelper.getSubNodes("clue", node) != null && XmlHelper.getSubNodes("clue", node).size() > 0 && XmlHelper.getSubNodes("clue", node).get(0).hasChildNodes())
                {
                    String clue = XmlHelper.getSubNodes("clue", node).get(0).getFirstChild().getNodeValue();
                    wsword.clue = clue;
                }

                foundWords.add(wsword);

                // Add to list (when giveaway is true: save this as foundcell)
                if (giveAway && wordsearch.puzzleType == 2)
                {
                    wsword.isSolved = true;
                    wsword.isGiveAway = true;                // After giveaway = found
                    for (int i = 0; i < wsword.word.size(); i++)
                    {
                        wsword.word.get(i).IsSolved = true;
                        wsword.word.get(i).IsGiveAway = true;          // When giveaway: mark cell as such
                    }

                    // contains keeps the give-away from being listed twice if this method runs
                    // again on the same model.
                    if (!wordsearch.solvedList.contains(wsword))
                    {
                        wordsearch.solvedList.add(wsword);
                    }
                }

            }

            // Clear and set the word list
            wordsearch.wordList.clear();
            wordsearch.wordList.addAll(foundWords);
        }
    }

    /// <summary>
    /// get the words found that were actually selected.
    /// </summary>
    /// <returns></returns>
    private int GetWordsFound()
    {
        int wordsFound = 0;

        for (int i = 0; i < wordsearch.wordList.size(); i++)
        {
            if (wordsearch.wordList.get(i).isSolved)
            {
                if (!wordsearch.wordList.get(i).isGiveAway)
                {
                    wordsFound++;
                }
            }
        }
        return wordsFound;
    }

    /// <summary>
    /// Driver method to save progress to the headers (including where totals need to be calculated i.e Puzzles found, words found, etc.)
    /// </summary>
    public void savePuzzle()
    {
        UserData userData = App.getUserData();
        PuzzleHeader header = userData.getCurrentPuzzle(wordsearch.getId());

        // Check if puzzle is solved or not
        if (header == null)
        {
            header = userData.getFinishedPuzzle(wordsearch.getId());
        }

        if (header != null)
        {
            header.SetTimed(wordsearch.isTimedMode);
            header.SetWordsFound(GetWordsFound());
            header.SetSkipsUsed(wordsearch.skipsUsed);
            header.setTimeRemaining(wordsearch.remainingTime);
            if (wordsearch.theme != null && !wordsearch.theme.isEmpty())
            {
                header.setTheme(wordsearch.theme);
            }
            if (wordsearch.language != null && !wordsearch.language.isEmpty())
            {
                header.setLanguage(wordsearch.language);
            }

            // In a timed mode you lose if time runs out. Failed means no time is left.
            // Don't set if no header is found.
            if (wordsearch.isTimedMode && wordsearch.remainingTime <= 0)
            {
                header.setHasFailed(true);
            } else
            {
                header.setHasFailed(false);
            }
        }

        // Save the puzzle
        App.SavePuzzle(wordsearch);

        // Update and save progress
        int progress = wordsearch.GetFilledPercentage();
        App.saveProgress(wordsearch, progress, solved);
    }

    /// <summary>
    /// Get access to the wordsearch model
    /// </summary>
    /// <returns></returns>
    public Wordsearch getWordsearch()
    {
        return this.wordsearch;
    }

    /// <summary>
    /// Listen to the wordlist view
    /// </summary>
    /// <param name="wv"></param>
    public void SetWordlistView(WordlistView wv)
    {
        wordview = wv;
    }

    public void SetPlayerView(PuzzlePlayerView playerView)
    {
        this.playerView = playerView;
    }

    public void SetThemeView(PuzzleThemeView themeView)
    {
        this.themeView = themeView;
    }

    public void SetPlayerColors(ArrayList<Integer> colors)
    {
        currentColors = colors;
        Draw(true);
    }

    public void updateRainbowAchievement(int position)
    {

        List<Integer> history = colorHistory;
        // The secret achievement needs the positions picked in the order 1, 2, 3 and so on. The
        // list starts with a 0 marker, so a size of 9 means positions 1 through 8 were picked in
        // sequence.
        if (position == history.get(history.size() -1) + 1)
        {
            colorHistory.add(position);
            if (colorHistory.size() == 9)
            {
                // The full sequence of colors was completed: unlock the secret achievement
                PlayerActivity pa = (PlayerActivity) App.context();
                pa.achievementsController.unlockSecretAchievement();
            }
        } else {
            colorHistory = new ArrayList<Integer>();
            colorHistory.add(0);
            // A wrong pick resets the run, but if it was position 1 it starts a new run straight
            // away.
            if (position == 1) {
                colorHistory.add(position);
            }
        }
    }


    public void setTimePlayed(long time)
    {
        wordsearch.setTimePlayed(time);
    }

    public long getTimePlayed()
    {
        if (wordsearch == null)
            return 0;

        return wordsearch.getTimePlayed();
    }

    // TOUCH EVENTS

    /**
     * Start listening to button stuff.
     */
    public void Start()
    {
        Draw(true);
        panel.invalidate();

        panel.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent e)
            {
                float x = e.getX();
                float y = e.getY();

                if (e.getAction() == MotionEvent.ACTION_DOWN)
                {
                    WordsearchCell cell = getCellByPoint(x, y);
                    if (cell != null)
                    {
                        TouchDownCell(cell);
                    }
                    Draw(true);
                } else if (e.getAction() == MotionEvent.ACTION_MOVE)
                {
                    WordsearchCell cell = getCellByPoint(x, y);

                    if (cell != null)
                    {
                        touchMoveCell(cell);
                    }
                    Draw(false);
                } else if (e.getAction() == MotionEvent.ACTION_UP)
                {
                    touchUpCell();
                    Draw(true);
                }

                return true;
            }
        });
    }

    private void TouchDownCell(WordsearchCell cell)
    {
        cell.isSelected = true;
        wordsearch.selectedCells.add(cell);
    }

    private void touchMoveCell(WordsearchCell cell)
    {
        if (wordsearch.selectedCells.size() > 0)
        {
            // Select cells depending on the puzzle type
            if (puzzleType == 0 || puzzleType == 3)
                SelectCellsInArea(cell);

            else if (puzzleType == 1)
                SelectBendCells(cell);

            else if (puzzleType == 2)
                SelectMazeCells(cell);

            ShowTooltip();
        } else
        {
            cell.isSelected = true;
            wordsearch.selectedCells.add(cell);
        }
    }

    private void ShowTooltip()
    {
        if (null != themeView)
        {

            String toolTipContent = "";

            if (previousCells.size() > 0)
            {
                // Stops one short of the end because the last previous cell is also the first
                // selected cell, and it must not be repeated in the tooltip.
                for (int i = 0; i < previousCells.size() - 1; i++)
                {
                    toolTipContent += previousCells.get(i).value;
                }
            }
            for (int i = 0; i < wordsearch.selectedCells.size(); i++)
            {
                toolTipContent += wordsearch.selectedCells.get(i).value;
            }

            if (WordSearchSettings.showTooltip)
            {
                themeView.setToolTipContent(toolTipContent);
                themeView.fadeInToolTip();
            }
        }
    }

    private void touchUpCell()
    {
        // Bend selection: the corner cell is the last cell of previousCells and also the first
        // selected cell, so it is removed before the first leg is placed in front, leaving one
        // continuous word with no duplicate.
        if (previousCells.size() > 0)
        {
            previousCells.remove(previousCells.size() - 1);
            wordsearch.selectedCells.addAll(0, previousCells);
        }

        if (wordsearch.selectedCells.size() > 0)
        {

            for (int i = 0; i < wordsearch.selectedCells.size(); i++)
            {
                Log.w("logcells", "cell=" + wordsearch.selectedCells.get(i).value);
            }

            //Check selected cells, hightlight them, and deselect
            boolean solved = CheckWordSolved(wordsearch.selectedCells);

            ClearHighlightedCells();

            if (!solved)
            {   //game rule - in a maze, if word is incorrect, highlight the next possible cell(s)
                App.playSound(R.raw.word_wrong);

                // The next possible cells are highlighted only when the wrong selection neither
                // starts nor ends next to the end of the route solved so far.
                if (puzzleType == 2 && !startsOrEndsWithMazeCell(wordsearch.selectedCells))
                {
                    HighlightNextPossibleCells();
                }
            } else
            {
                //Word is solved
                App.playSound(R.raw.word_correct);

                //animate the cells of the solved word
                AnimateSolvedWord(wordsearch.selectedCells);
            }
            //deselect the current selected cells
            DeselectAndClear();

        }

        DeselectAndClearPrevious();

        //One-finger Tooltip requires other behaviour when finger is raised (to show normal title again).
        if (null != themeView)
        {
            if (WordSearchSettings.showTooltip)
            {
                themeView.setThemeContent(wordsearch.title);
                themeView.fadeOutToolTip();
            }
        }
    }

    /**
     * Draw words in any direction in which the initial direction is specified
     */
    private void SelectCellsInArea(WordsearchCell cell)
    {
        if (targetCell != cell)
        {
            if (wordsearch.selectedCells.size() > 0)
            {
                targetCell = cell;

                SelectLineInDirection(cell);
            }
        }
    }

    /// <summary>
    /// Draw words in cornered lines
    /// </summary>
    /// <param name="cell"></param>
    private void SelectBendCells(WordsearchCell cell)
    {
        if (targetCell == cell) return;

        targetCell = cell;

        if (wordsearch.selectedCells.size() > 1)        // There are multiple cell selected
        {
            if (previousCells.size() == 0)              // This is the first manual correction, so there are no previous cells to compare to
            {
                // Check if current selected cells have the correct direction
                if (HasDirection(cell, wordsearch.selectedCells, false))
                {
                    SelectLineInDirection(cell);
                } else if (!HasDirection(cell, wordsearch.selectedCells, false))
                {
                    // A change of direction starts a new leg. The current cells move to
                    // previousCells, which keeps them highlighted because DeselectAndClear skips
                    // them, and the new leg starts from the last cell of the old one.
                    previousCells.addAll(wordsearch.selectedCells);
                    DeselectAndClear();
                    wordsearch.selectedCells.add(previousCells.get(previousCells.size() - 1));
                    SelectLineInDirection(cell);
                }
            } else if (previousCells.size() > 0)
            {
                // The player has turned back along the first leg's axis, so the bend is dropped
                // and the selection restarts from the original first cell.
                if (HasDirection(cell, previousCells, true))
                {
                    DeselectAndClear();
                    wordsearch.selectedCells.add(previousCells.get(0));
                    DeselectAndClearPrevious();

                    SelectLineInDirection(cell);
                } else
                {
                    SelectLineInDirection(cell);
                }
            }
        } else
        {
            SelectStart(cell);
        }
    }

    /**
     * Draw words in winding route
     *
     * @param cell
     */
    private void SelectMazeCells(WordsearchCell cell)
    {
        if (targetCell != cell)
        {
            targetCell = cell;

            // Select the line straight
            if (wordsearch.selectedCells.size() > 0)
                SelectLineStraight(cell);
        }
    }

    /// <summary>
    /// Select the line from last selected cell to point given
    /// </summary>
    /// <param name="cell">
    /// Targetcell
    /// </param>
    private void SelectLineStraight(WordsearchCell cell)
    {
        WordsearchCell startPoint = wordsearch.selectedCells.get(wordsearch.selectedCells.size() - 1);                  // Get the current last added cell

        float xOffset = cell.x - startPoint.x;          // xOffset and yOffset from last selected cell to new target cell
        float yOffset = cell.y - startPoint.y;

        int normalX = GetNormalizedDir(xOffset);        // Normalize the initial and target vector
        int normalY = GetNormalizedDir(yOffset);

        if (Math.abs(normalX) == Math.abs(normalY)) return;                         // Don't allow diagonals

        // Maze selection grows one orthogonal neighbour at a time; a fast drag that skips cells is
        // ignored until the finger comes back beside the last cell.
        if (!CellInRange(cell, 1)) return;                                  // Only do neighbouring cells, don't skip ahead


        if (!wordsearch.selectedCells.contains(cell))         // The cell's not already selected
        {
            if (wordsearch.isCellSelected(cell) || cell.IsSolved)
                return;                                                     // Clicking an already selected cell? Don't select it

            cell.isSelected = true;                                  // Select the cell
            wordsearch.addCellToSelection(cell);                    // Put the cell in the selected cells
        } else                                                                          // The cell is already selected
        {
            // Has the last cell been clicked? Then deselect it
            if (wordsearch.selectedCells.size() > 1 && cell == wordsearch.selectedCells.get(wordsearch.selectedCells.size() - 2))
            {
                if (wordsearch.isCellSelected(wordsearch.selectedCells.get(wordsearch.selectedCells.size() - 1)))
                {
                    wordsearch.selectedCells.get(wordsearch.selectedCells.size() - 1).isSelected = false;
                    wordsearch.removeCellFromSelection(wordsearch.selectedCells.get(wordsearch.selectedCells.size() - 1));
                }
            }
        }
    }

    /// <summary>
    /// Maze Wordsearch: check if either the first or last cell in cellList is the given cell
    /// </summary>
    /// <param name="selection">Cells to compare</param>
    /// <returns></returns>
    private boolean startsOrEndsWithMazeCell(ArrayList<WordsearchCell> selection)
    {
        // Uses the last word of the route solved so far, indexed by the solvedList size. If
        // nothing has been solved yet this index is -1 and get throws.
        ArrayList<WordsearchCell> options = GetSurroundingOptions(wordsearch.orderedList.get(wordsearch.solvedList.size() - 1));

        boolean correct = false;

        for (int i = 0; i < options.size(); i++)
        {
            if (options.get(i).x == selection.get(0).x && options.get(i).y == selection.get(0).y)
                correct = true;

            if (options.get(i).x == selection.get(selection.size() - 1).x && options.get(i).y == selection.get(selection.size() - 1).y)
                correct = true;
        }

        return correct;
    }

    /// <summary>
    /// Check if the given cell is in range(given in grid-cells) of the last selected cell
    /// </summary>
    /// <param name="cell"></param>
    /// <param name="range"></param>
    /// <returns></returns>
    private boolean CellInRange(WordsearchCell cell, int range)
    {
        if (wordsearch.selectedCells.size() > 0)
        {
            WordsearchCell startPoint = wordsearch.selectedCells.get(wordsearch.selectedCells.size() - 1);
            int xDiff = Math.abs(cell.x - startPoint.x);
            int yDiff = Math.abs(cell.y - startPoint.y);

            if (xDiff <= range && yDiff <= range)
                return true;
        }

        return false;
    }

    private void SelectLineInDirection(WordsearchCell cell)
    {
        WordsearchCell startPoint = wordsearch.selectedCells.get(0);

        int xOffset = cell.x - startPoint.x;
        int yOffset = cell.y - startPoint.y;

        int normalX = GetNormalizedDir(xOffset);
        int normalY = GetNormalizedDir(yOffset);

        // Try to narrow down the axis
        // Reduce the word to one axis if the 'offset' of the other axis is one third of this axis.
        // Adjust the normals so that only the main axis will be drawn.
        // The user has to specify 3 times his mistake before it's a mistake
        // Clear the old selection
        DeselectAndClear();

        if (Math.abs(xOffset) > Math.abs(yOffset))
        {
            // Get the amount of cells aside from this other axis
            float deviationAmount = (Math.abs(xOffset) - 1) / ((float) Math.abs(yOffset) + 0.01f);

            // Reduce the target if this side is dominant
            if (deviationAmount > ((Math.abs(xOffset) + 1) / 3.0f))
            {
                // Deviation in X, so we have to loop through the X using a normal for the X.
                SelectLine(startPoint, normalX, 0, Math.abs(xOffset) + 1);
            } else
            {
                // On the diagonal branch the step count comes from the dominant axis, so a
                // slightly skewed drag still selects a full 45 degree run of that length.
                SelectLine(startPoint, normalX, normalY, Math.abs(xOffset) + 1);
            }
        } else
        {
            // Mirror of the X case with the axes swapped. A pure tap (both offsets 0) lands here
            // and gives length 1, selecting only the start cell.
            float deviationAmount = (Math.abs(yOffset) - 1) / ((float) Math.abs(xOffset) + 0.01f);

            // Reduce the target if this side is dominant
            if (deviationAmount > ((Math.abs(yOffset) + 1) / 3.0f))
            {
                // Deviation in Y, so loop through the Y using a normal for the Y.
                SelectLine(startPoint, 0, normalY, Math.abs(yOffset) + 1);
            } else
            {
                SelectLine(startPoint, normalX, normalY, Math.abs(yOffset) + 1);
            }
        }
    }

    /// <summary>
    /// Select a line in the grid from startPoint with a given length and direction
    /// </summary>
    /// <param name="startPoint"></param>
    /// <param name="normalX"></param>
    /// <param name="normalY"></param>
    /// <param name="length"></param>
    private void SelectLine(WordsearchCell startPoint, int normalX, int normalY, int length)
    {
        for (int i = 0; i < length; i++)
        {
            WordsearchCell cell = wordsearch.grid.cellAt(startPoint.x + (i * normalX), startPoint.y + (i * normalY));


            // Never select  the same cell twice or already selected cells (i.e. different direction)
            if (cell != null && !wordsearch.isCellSelected(cell))
            {
                cell.isSelected = true;
                wordsearch.addCellToSelection(cell);
            }
        }
    }

    /// <summary>
    /// Select the starting point of a word
    /// </summary>
    /// <param name="cell">
    /// Cell to set the startpoint of the word at
    /// </param>
    private void SelectStart(WordsearchCell cell)
    {
        if (cell != null && !wordsearch.isCellSelected(cell))
        {
            cell.isSelected = true;
            wordsearch.addCellToSelection(cell);
        }
    }

    /// <summary>
    /// Check if two cells have the same direction (bend mode)
    /// </summary>
    /// <param name="newCell"></param>
    /// <param name="selected"></param>
    /// <param name="inverted"></param>
    /// <returns></returns>
    private boolean HasDirection(WordsearchCell newCell, ArrayList<WordsearchCell> selected, boolean inverted)
    {
        if (selected.size() > 1)
        {
            // Calculate direction of the existing word
            // Get the starting point
            WordsearchCell start = selected.get(0);
            WordsearchCell next = selected.get(1);              // Point aside from the start

            WordsearchCell end = selected.get(selected.size() - 1);

            // Get the main direction of the initial word
            float mainX = next.x - start.x;
            float mainY = next.y - start.y;

            // Get the direction between the give cell and the last cell in the selection
            float directionX = newCell.x - end.x;
            float directionY = newCell.y - end.y;

            // Add an option for inverted direction (possibility of going back)
            boolean sameDirection = (GetNormalizedDir(directionX) == GetNormalizedDir(mainX) && GetNormalizedDir(directionY) == GetNormalizedDir(mainY)) || (GetNormalizedDir(-directionX) == GetNormalizedDir(mainX) && GetNormalizedDir(-directionY) == GetNormalizedDir(mainY) && inverted);

            if (sameDirection)
            {
                // The step ratios must be equal as well as the signs. For straight lines a zero
                // component gives 0/0 = NaN in float, and NaN never compares equal, so a purely
                // horizontal or vertical pair returns false here.
                return (Math.abs(mainX) / (float) Math.abs(mainY)) == (Math.abs(directionX) / (float) Math.abs(directionY));
            }
        } else
        {
            // First time selecting, so all direction are allowed
            return true;
        }


        return false;
    }

    /// <summary>
    /// Remove selection from all selected cells
    /// </summary>
    private void DeselectAndClear()
    {
        for (int i = 0; i < wordsearch.selectedCells.size(); i++)
        {
            // Cells kept in previousCells stay highlighted while the current leg is rebuilt;
            // DeselectAndClearPrevious clears them.
            if (!previousCells.contains(wordsearch.selectedCells.get(i)))
            {
                wordsearch.selectedCells.get(i).isSelected = false;
            }
        }
        wordsearch.selectedCells.clear();
    }

    /// <summary>
    /// Deselect and clear the cells of the previous leg of the selection (bend wordsearch)
    /// </summary>
    private void DeselectAndClearPrevious()
    {
        if (previousCells.size() > 0)
        {
            for (int i = 0; i < previousCells.size(); i++)
            {
                previousCells.get(i).isSelected = false;
            }
            previousCells.clear();
        }
    }

    /// <summary>
    /// Remove selection from all selected cells but keep them in selection
    /// </summary>
    private void Deselect()
    {
        for (int i = 0; i < wordsearch.selectedCells.size(); i++)
        {
            wordsearch.selectedCells.get(i).isSelected = false;
        }
    }

    private WordsearchCell getCellByPoint(float x, float y)
    {
        // Until the first DrawPuzzle call there is no grid geometry, so touches map to no cell.
        if (gridRect == null || cellSize == 0)
        {
            return null;
        }

        float relX = x - gridRect.left;
        float relY = y - gridRect.top;
        float cellX = relX / cellSize - 0.5f;
        float cellY = relY / cellSize - 0.5f;
        // Adding 0.5 back before floor means posX is the cell whose square contains the touch;
        // cellX is kept shifted so the radius test below measures from the cell centre. Example:
        // cellSize 40, relX 70 gives cellX 1.25 and posX 1.
        int posX = (int) Math.floor(cellX + 0.5f);
        // Points above or left of the grid give negative positions and are rejected below.
        int posY = (int) Math.floor(cellY + 0.5f);

        // Check if the position is within the grid
        if (posX < 0 || posX >= wordsearch.grid.width || posY < 0 || posY >= wordsearch.grid.height)
        {
            return null;
        }

        // Check if the position is not too far from the center of that cell
        float radarX = cellX - posX;
        float radarY = cellY - posY;
        // A touch only counts when it lies inside a circle of radius cellRadius (in cell units)
        // around the centre of the cell. With 0.5 this is the circle inscribed in the cell, so
        // touches in the corners fall through and a diagonal drag does not pick up the
        // neighbouring cells it crosses.
        if (radarX * radarX + radarY * radarY >= cellRadius * cellRadius)
        {
            return null;
        }

        // Return the touched cell
        return wordsearch.grid.cellAt(posX, posY);
    }

    /**
     * Checks whether the given word (chosen cells) is correct
     *
     * @param cells : The cells selected by the player
     */
    public boolean CheckWordSolved(ArrayList<WordsearchCell> cells)
    {
        int length = cells.size();

        // Find if this word is correct, also for reverse selection
        boolean correct = false;

        // Check every word in the list only if not in timed mode
        if (!wordsearch.isTimedMode)
        {
            for (int i = 0; i < wordsearch.wordList.size(); i++)
            {
                // Get word and check length
                if (length == wordsearch.wordList.get(i).word.size())
                {
                    // Make sure words starts and ends with same points
                    if (wordsearch.wordList.get(i).word.get(0) == cells.get(0) || wordsearch.wordList.get(i).word.get(length - 1) == cells.get(0))
                    {
                        correct = CheckWord(wordsearch.wordList.get(i), cells);

                        if (correct)
                            return correct;
                    }
                }
            }

        } else
        {
            // Check the current word
            if (length == wordsearch.currentWord.word.size())
            {
                if (wordsearch.currentWord.word.get(0) == cells.get(0) || wordsearch.currentWord.word.get(length - 1) == cells.get(0))
                {
                    correct = CheckWord(wordsearch.currentWord, cells);

                    if (correct)
                        return correct;
                }
            }
        }

        return correct;
    }

    /**
     * Check if keyword and given word are identical
     *
     * @param keyword keyword to compare to
     * @param word given word to compare to keyword
     * @return True when the words have a correct subset of cells, otherwise false
     */
    private boolean CheckWord(WordsearchWord keyword, ArrayList<WordsearchCell> word)
    {
        // Maze mode: check if keyword is the next word of the route (start and end point)
        if (puzzleType == 2)
        {
            boolean correctMazeCells;

            // Logic statement
            correctMazeCells = keyword.word.get(0).x == wordsearch.orderedList.get(wordsearch.solvedList.size()).word.get(0).x;                                                                                                  // first cell x's are correct
            correctMazeCells = correctMazeCells && keyword.word.get(keyword.word.size() - 1).x == wordsearch.orderedList.get(wordsearch.solvedList.size()).word.get(wordsearch.orderedList.get(wordsearch.solvedList.size()).word.size() - 1).x;           // last cell x's are correct
            correctMazeCells = correctMazeCells && keyword.word.get(0).y == wordsearch.orderedList.get(wordsearch.solvedList.size()).word.get(0).y;                                                                                  // first cell y's are correct
            correctMazeCells = correctMazeCells && keyword.word.get(keyword.word.size() - 1).y == wordsearch.orderedList.get(wordsearch.solvedList.size()).word.get(wordsearch.orderedList.get(wordsearch.solvedList.size()).word.size() - 1).y;           // last cell y's are correct

            // All conditions need to be true
            if (!correctMazeCells)
                return false;
        }

        //--------------------//
        // THE ACTUAL CHECK   //
        //--------------------//
        int valid = 0;        // Length of 'correct' string
        int reversed = 0;     // See above, but in reversed

        for (int i = 0; i < keyword.word.size(); i++)
        {
            // Compare to the word
            if (keyword.word.get(i).x == word.get(i).x && keyword.word.get(i).y == word.get(i).y)
                valid++;                            // At this point, this is still a valid word

            // Also do the reversed test
            if (keyword.word.get(word.size() - 1 - i).x == word.get(i).x && keyword.word.get(word.size() - 1 - i).y == word.get(i).y)
                reversed++;

            // If both keys are doing wrong, no use in going further
            if (i > valid && i > reversed)
                break;

        }

        // Check if all cells matched in either direction
        if (valid < word.size() && reversed < word.size())
        {
            return false;
        } else     // Word is valid!
        {
            SolveWord(keyword);

            return true;
        }
    }

    /**
     * Forces the given word to be solved
     * Draws word highlighted and adds the word to the solved list
     *
     * @param word : word to solve
     */
    public void SolveWord(WordsearchWord word)
    {

        // If word is found
        for (int i = 0; i < word.word.size(); i++)
        {
            word.word.get(i).IsSolved = true;      // Change the cell to found
        }

        word.isSolved = true;

        // Checks for the remaining time
        if (wordsearch.isTimedMode)
        {
            // A correct word adds 10 seconds to the remaining time.
            wordview.AddTime(10);
        }

        // Check if all words are solved
        CheckSolved();

        wordview.animateLastSolvedWord = true;
        wordview.UpdateWordlist();
    }

    /**
     * Check if all words are found
     */
    private void CheckSolved()
    {
        boolean allSolved = true;


        // Not yet solved when a word isn't in the found list
        for (int j = 0; j < wordsearch.wordList.size(); j++)
        {
            if (!wordsearch.wordList.get(j).isSolved)
            {
                allSolved = false;
                continue;
            }
            // A word is added to solvedList at most once. The puzzle is saved for each newly added
            // word, so the stored progress follows every find.
            if (!wordsearch.solvedList.contains(wordsearch.wordList.get(j)))
            {
                wordsearch.solvedList.add(wordsearch.wordList.get(j));
                savePuzzle(); // Save the puzzle when a word is solved - this will update the progress in headers
            }
        }

        // Yes if all words are in the found list
        solved = allSolved;

        if (solved)     // Puzzle is solved
        {
            if (solved)
            {
                // Treasure puzzles go straight to the end screen without the result word
                // animation.
                if (puzzleType == 3)
                {
                    LoadEndScreen();
                } else
                {
                    // Play gong
                    playPuzzleCompleteSound();
                    listener.PuzzleFinished();
                    AnimateResultWord(wordsearch.resultWord);
                }
            }
        }
    }

    /// <summary>
    /// Animate the full result word
    /// </summary>
    /// <param name="resultWord"></param>
    private void AnimateResultWord(WordsearchWord resultWord)
    {
        if (wordsearch.resultWord != null)
        {

            App.playSound(R.raw.generic_gong);

            playerView.ShowOverlay(true);

            Handler handler = new Handler();

            for (int i = 0; i < resultWord.word.size(); i++)
            {
                // We do 2 animation objects per letter, one colored square, and one white letter. The letter makes the tile appear alive.
                ImageView tile = new ImageView(App.context());
                RectF r = GetCellRect(resultWord.word.get(i).x, resultWord.word.get(i).y);
                int cellWidth = Math.round(r.width());
                int cellHeight = Math.round(r.height());

                float margin = (cellHeight * 0.11f);
                float offset = (cellHeight * 1.5f);
                // Start position sits one and a half cells plus a small margin below the cell,
                // matching the y of the endpoint.
                final PointF start = new PointF((r.centerX() - cellWidth / 2) , r.centerY() + offset + margin);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        cellWidth, cellHeight);

                tile.setLayoutParams(params);
                tile.setBackgroundColor(Helper.getColor("54b2fe"));

                params.setMargins(Math.round(start.x), Math.round(start.y), 0, 0);

                TextView letter = new TextView(App.context());
                letter.setLayoutParams(params);
                letter.setText(resultWord.word.get(i).value);
                letter.setTypeface(typeface);
                letter.setGravity(Gravity.CENTER);
                letter.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                letter.setTextColor(Color.WHITE);

                ViewGroup vg = (ViewGroup) playerView.overlayView.getParent();

                if (vg != null)
                {
                    vg.addView(tile);
                    vg.addView(letter);
                }

                // Half the width of the whole result word, so the letters end up centred on the
                // grid. Example: 5 letters at 40 px gives 100 px, and letter i ends at centerX -
                // 100 + 40 i.
                int startoffsetx = Math.round((resultWord.word.size() * cellWidth * 0.5f));

                Point endpoint = new Point(Math.round(gridRect.centerX() - startoffsetx + (cellWidth * i)), Math.round(gridRect.centerY() + offset + margin));
                // Each letter starts 100 ms after the one before it, after a one second pause.
                int delay = 1000 + (i * 100);
                WordsearchAnimations.MoveCell(tile, start, 3000, delay, endpoint, this);
                WordsearchAnimations.MoveCell(letter, start, 3000, delay, endpoint, this);
            }

            playerView.overlayView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent e)
                {
                    if (e.getAction() == MotionEvent.ACTION_UP)
                    {
                        LoadEndScreen();
                    }
                    return true;
                }
            });

            // The end screen opens after 7 seconds even without a tap. LoadEndScreen's flag keeps
            // a tap and the timer from opening it twice.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    LoadEndScreen();
                }
            }, 7000);
        }
    }

    private void LoadEndScreen()
    {
        // Stopping animations first ends the repaint thread before the end screen takes over.
        stopAllAnimations = true;

        if (!endScreenLoaded)
        {
            if (App.context() instanceof PlayerActivity)
            {
                PlayerActivity pa = (PlayerActivity) App.context();
                pa.puzzleCompleted(wordsearch, true);
                endScreenLoaded = true;
            }
        }
    }

    /**
     * Solve the whole puzzle
     */
    public void solvePuzzle()
    {
        for (int i = 0; i < wordsearch.wordList.size(); i++)
        {
            if (!wordsearch.wordList.get(i).isSolved)
                SolveWord(wordsearch.wordList.get(i));
        }
        Draw(true);
        if (!solved)
            CheckSolved();
    }

    /**
     * Activate the hint function
     */
    public void HintCell()
    {
        wordsearch.addHintsUsed(1);
        if (!wordsearch.isTimedMode)
        {
            // Bonus mode needs first cell, maze mode has specified cell
            if (puzzleType == 2)
            {
                // Maze has highlighted cell (specified)
                HighlightNextCell();

            } else
            {
                HighlightRandomFirstCell();
            }
        }
    }

    /**
     * Deanimate all cells in the highlighted list
     */
    private void ClearHighlightedCells()
    {
        for (int i = 0; i < wordsearch.highlightedCells.size(); i++)
        {
            wordsearch.highlightedCells.get(i).timeAnimated = 0;
        }
        wordsearch.highlightedCells.clear();
    }

    /**
     * Find and highlight the first cell of a random word in the list
     */
    public void HighlightRandomFirstCell()
    {
        WordsearchWord word = wordsearch.GetRandomWord(false);              // Get the word from random without guaranteed result

        if (word != null)
        {
            ClearHighlightedCells();
            wordsearch.highlightedCells.add(word.word.get(0));
            Draw(true);
        }
    }

    /**
     * Highlight the next cell to solve in the maze wordsearch
     * Only highlight one cell!
     */
    public void HighlightNextCell()
    {
        ClearHighlightedCells();
        // The hint is the first cell of the next route word. After the last word is solved this
        // index is past the end of the list.
        wordsearch.highlightedCells.add(wordsearch.orderedList.get(wordsearch.solvedList.size()).word.get(0));
        Draw(true);

    }

    /**
     * Highlight cells that can be selected by the mouse position (maze wordsearch)
     */
    public void HighlightNextPossibleCells()
    {
        ArrayList<WordsearchCell> options = GetSurroundingOptions(wordsearch.orderedList.get(wordsearch.solvedList.size() - 1));

        ClearHighlightedCells();
        // Only highlight cells that are not solved
        for (int i = 0; i < options.size(); i++)
        {
            if (!options.get(i).IsSolved)
            {
                options.get(i).SetCellHighlighted(1, this);
            }
        }
        Draw(true);
    }


    private void playButtonSound()
    {
        App.playSound(R.raw.button);
    }

    private void playPuzzleCompleteSound()
    {
        App.playSound(R.raw.solved_puzzle);
    }

    public void triggerTimerStart()
    {
        PlayerActivity pa = (PlayerActivity) App.context();
        pa.headerView.startTimer(pa.puzzlePlayerView.getTimePlayed());
    }


    /// DRAWING CODE
    @Override
    public void OnDraw(Canvas cv)
    {
        drawComplete = false;

        // The canvas is captured on the first draw only; doAnimation runs only once it is set.
        if (paint == null)
        {
            paint = new Paint();
            canvas = cv;
        }

        paint.setAntiAlias(false);

        DrawPuzzle(cv);

        drawComplete = true;
    }

    public void Draw(boolean blocking)
    {
        App.context().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // A non-blocking draw, used during drags, is skipped while a frame is still being
                // drawn, so move events do not pile up repaints.
                if (drawComplete || blocking)
                {
                    panel.setDrawListener(WordsearchController.this);
                    panel.invalidate();
                }
            }
        });
    }

    /**
     * Draw the puzzle
     *
     * @param cv
     */
    private void DrawPuzzle(Canvas cv)
    {
        float screenX = Helper.getScreenSize().x;
        float screenY = Helper.getScreenSize().y;
        RectF screenRect = new RectF(0.0f, 0.0f, screenX, screenY);

        float puzzleGridWidth = screenRect.width();
        float puzzleGridHeight = screenRect.height();

        float xRatio = puzzleGridWidth / (float) wordsearch.grid.width;
        float yRatio = puzzleGridHeight / (float) wordsearch.grid.height;

        // Use the smallest ratio so the whole grid fits
        if (xRatio < yRatio)
        {
            cellSize = xRatio;
        } else
        {
            cellSize = yRatio;
        }

        float gridWidth = cellSize * wordsearch.grid.width;
        float gridHeight = cellSize * wordsearch.grid.height;

        // gridRect is created on the first draw only and keeps that size, while cellSize is worked
        // out again on every draw.
        if (gridRect == null)
        {
            gridRect = new RectF(0.0f, 0.0f, gridWidth, gridHeight);
        }

        // Set the paint for the playfield
        this.paint.setAntiAlias(false);
        this.paint.setColor(Color.WHITE);
        this.paint.setStyle(Paint.Style.FILL);
        // Draw the position and the dimensions.
        cv.drawRect(gridRect, this.paint);

        // Determine border thickness
        float lineSize = screenRect.width() * 0.005f;

        this.paint.setColor(Color.BLACK);

        // Get the font size
        this.paint.setTextSize(screenRect.width() * 0.01f);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setStrokeWidth(Math.round(lineSize * 0.25f));
        this.paint.setTypeface(typeface);
        this.paint.setTextSize(textSize);

        if (WordSearchSettings.showGrid)
        {
            DrawGrid(cv);
        }

        this.paint.setStrokeWidth(Math.round(lineSize * 0.25f));

        // Reset each frame; the draw calls below set it again when something is still animating,
        // which keeps the repaint thread going.
        animationsActive = false;

        DrawEndCell(cv);
        DrawWords(cv);

        DrawCells(cv, true);

        // Highlighted cells (above cells)
        DrawHighlighedCells(cv);

        startAnimation();
    }

    /**
     * Draw the cell that needs to be encircled (Maze)
     *
     * @param cv
     */
    private void DrawEndCell(Canvas cv)
    {
        if (puzzleType == 2)
        {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.RED);
            WordsearchCell target = wordsearch.orderedList.get(wordsearch.orderedList.size() - 1).word.get(wordsearch.orderedList.get(wordsearch.orderedList.size() - 1).word.size() - 1);
            RectF r = GetCellRect(target.x, target.y);
            cv.drawCircle(r.centerX(), r.centerY(), r.width() / 2.0f, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Draw all the animated cells (i.e. highlighted by a hint)
     *
     * @param canvas
     */
    private void DrawHighlighedCells(Canvas canvas)
    {
        // Set even when no cell is highlighted, so the animation thread keeps repainting every 25
        // ms after any draw.
        animationsActive = true;
        for (int i = 0; i < wordsearch.highlightedCells.size(); i++)
        {
            DrawCellHighlighted(wordsearch.highlightedCells.get(i), canvas, Helper.getColor("0173e6"));
        }
    }

    /**
     * Draw all the regular cells in the puzzle (incl. animation for some cells).
     *
     * @param canvas         : canvas to draw in
     * @param allowAnimation : also draw the animated cells
     */
    private void DrawCells(Canvas canvas, boolean allowAnimation)
    {
        for (int x = 0; x < wordsearch.grid.width; x++)
        {
            for (int y = 0; y < wordsearch.grid.height; y++)
            {
                WordsearchCell cell = wordsearch.grid.cellAt(x, y);
                // Solved or selected cells get a shadow and white letters
                if (cell.IsSolved || cell.isSelected)
                {
                    // Parts of the word will overlap, so use slight transparency to see if the cells are drawn
                    // Also step the cells slightly away from each other (i.e. slight shadow)
                    RectF rect;
                    rect = GetCellRect(x, y);

                    rect.offset(textOffset, textOffset);

                    // Draw the cell with a slight shadow and alpha
                    DrawCell(cell, rect, canvas, Color.BLACK, 85);

                    // Draw the cell normally
                    DrawCell(cell, GetCellRect(x, y), canvas, Color.WHITE);
                } else
                {
                    // Cell not solved or selected, so draw it normally
                    if (!cell.IsSolved)
                        DrawCell(cell, GetCellRect(x, y), canvas, Color.BLACK);
                }
            }
        }
    }

    /**
     * Draw the grid (given by light gray lines)
     *
     * @param cv
     */
    private void DrawGrid(Canvas cv)
    {
        RectF rect1;
        RectF rect2;

        paint.setAntiAlias(true);

        // Set color
        paint.setColor(Color.parseColor("#a1a1a1"));

        // Thickness (should be consistent amongst different screens)
        paint.setStrokeWidth(Math.round(Helper.getScreenSize().x * 0.0019f));

        // draws the vertical lines
        for (int x = 0; x < wordsearch.grid.width; x++)
        {
            rect1 = GetCellRect(x, 0);
            rect2 = GetCellRect(x, wordsearch.grid.height - 1);

            cv.drawLine(rect1.left, rect1.top, rect2.left, rect2.bottom, paint);

            if (x == wordsearch.grid.width - 1)
                cv.drawLine(rect1.right, rect1.top, rect2.right, rect2.bottom, paint);
        }

        // draws the horizontal lines
        for (int y = 0; y < wordsearch.grid.height; y++)
        {
            rect1 = GetCellRect(0, y);
            rect2 = GetCellRect(wordsearch.grid.width - 1, y);

            cv.drawLine(rect1.left, rect1.top, rect2.right, rect2.top, paint);

            if (y == wordsearch.grid.height - 1)
                cv.drawLine(rect1.left, rect1.bottom, rect2.right, rect2.bottom, paint);
        }
    }

    private void DrawWords(Canvas canvas)
    {
        if (gridRect != null)
        {
            int wordColorIndex = 0;

            // Draw the solved words first
            if (wordsearch.solvedList != null && wordsearch.solvedList.size() > 0)
            {
                for (int i = 0; i < wordsearch.solvedList.size(); i++)
                {
                    WordsearchWord word = wordsearch.solvedList.get(i);
                    // One stroke per adjacent pair of cells, so bend and maze words follow their
                    // corners.
                    for (int j = 0; j < word.word.size() - 1; j++)
                    {
                        DrawWordLine(word.word.get(j), word.word.get(j + 1), canvas, GetWordColor(wordColorIndex));
                    }
                    wordColorIndex++;

                    // Wrap around the available colors
                    if (wordColorIndex >= currentColors.size())
                    {
                        wordColorIndex = 0;
                    }
                }
            }
            // Draw selected cells
            if (wordsearch.selectedCells.size() > 0)
            {
                for (int i = 0; i < wordsearch.selectedCells.size() - 1; i++)
                {
                    WordsearchCell before = wordsearch.selectedCells.get(i);
                    WordsearchCell after = wordsearch.selectedCells.get(i + 1);
                    // Draw line between before and after
                    DrawWordLine(before, after, canvas, GetWordColor(wordColorIndex));
                }
            }

            if (previousCells.size() > 0)
            {
                // The first leg of a bend selection is drawn as one straight stroke from its first
                // to its last cell.
                DrawWordLine(previousCells.get(0), previousCells.get(previousCells.size() - 1), canvas, GetWordColor(wordColorIndex));
            }
        }

        // DEBUG: Show route of orderedList
        if (debugMazeRoute)
        {
            if (wordsearch.orderedList != null && wordsearch.orderedList.size() > 0)
            {
                for (int i = 0; i < wordsearch.orderedList.size(); i++)
                {
                    WordsearchWord word = wordsearch.orderedList.get(i);
                    for (int j = 0; j < word.word.size() - 1; j++)
                    {
                        DrawWordLine(word.word.get(j), word.word.get(j + 1), canvas, Color.BLACK);

                    }
                }
            }
        }
    }

    private int GetWordColor(int wordColorIndex)
    {
        if (currentColors != null)
        {
            // With a single colour every word uses it; an index out of range returns transparent.
            if (currentColors.size() == 1)
            {
                return currentColors.get(0);
            } else if (currentColors.size() > 1 && wordColorIndex < currentColors.size())
            {
                return currentColors.get(wordColorIndex);
            }
        }

        return Color.TRANSPARENT;
    }

    public RectF GetCellRect(int x, int y)
    {
        if (gridRect != null)
        {
            float posX = gridRect.left + (cellSize * x);   // Get point in (x * size)
            float posY = gridRect.top + (cellSize * y);    // Get point in (y * size)
            return new RectF(posX, posY, posX + cellSize, posY + cellSize);
        } else
        {
            return null;
        }

    }


    /// <summary>
    /// Animate the cells of the selected word (marked as correct)
    /// </summary>
    /// <param name="selectedCells">
    /// List of valid cells
    /// </param>
    private void AnimateSolvedWord(ArrayList<WordsearchCell> selectedCells)
    {

        for (int i = 0; i < selectedCells.size(); i++)
        {
            WordsearchAnimations.WobbleCell(selectedCells.get(i), 500, i * 100, textSize, this);
        }
    }


    /// <summary>
    /// Draw Letter with specific color
    /// </summary>
    /// <param name="cell"></param>
    /// <param name="rect"></param>
    /// <param name="canvas"></param>
    /// <param name="forColor"></param>
    private void DrawCell(WordsearchCell cell, RectF rect, Canvas canvas, int forColor)
    {
        DrawCell(cell, rect, canvas, forColor, 255);
    }

    /**
     * Draw the letter
     *
     * @param cell     : cell to draw
     * @param rect     : rectangle to position the cell
     * @param canvas
     * @param forColor : color to draw the letter in
     * @param alpha    : 0-255, 255 is default (object mostly transparent at 0)
     */
    private void DrawCell(WordsearchCell cell, RectF rect, Canvas canvas, int forColor, int alpha)
    {
        // While animating, timeAnimated is used as the text size, which lets a wobble grow the
        // letter.
        if (cell.timeAnimated > 0 && (wordsearch.highlightedCells.contains(cell) || cell.IsSolved))
        {
            animationsActive = true;
            paint.setTextSize((float) cell.timeAnimated);
        } else
        {
            paint.setTextSize(textSize);
        }

        paint.setAntiAlias(true);

        float offset = 0.22f * rect.height();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(forColor);
        paint.setAlpha(alpha);
        canvas.drawText(cell.value, rect.centerX(), rect.centerY() + offset, paint);
    }

    /**
     * Draw the highlighted cell (a hint), without having to check first. Instead highlight the cell!
     *
     * @param cell
     * @param canvas
     */
    private void DrawCellHighlighted(WordsearchCell cell, Canvas canvas, int color)
    {
        float mult = 3f;

        // The ring grows three times faster in the first phase (0 to 1) than in the repeating
        // second phase (1 to 2).
        if (cell.timeAnimated > 1)
            mult = 1f;

        RectF rect = GetCellRect(cell.x, cell.y);
        cell.timeAnimated += mult * 0.025f;
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // Loop the animation time back after the second phase
        if (cell.timeAnimated > 2)
            cell.timeAnimated = 1;

        float rad = 0;

        if (cell.timeAnimated >= 1.0)
        {
            rad = rect.width() * ((float) cell.timeAnimated - 1.0f);
            // Alpha fades from 255 to 0 as the ring grows within each phase, so the pulse fades
            // out.
            paint.setAlpha(255 - Math.round(((float) cell.timeAnimated - 1.0f) * 255));
        } else
        {
            rad = rect.width() * (float) (cell.timeAnimated);
            paint.setAlpha(255 - Math.round(255 * (float) cell.timeAnimated));
        }

        float textOffset = 0.22f * rect.height();
        canvas.drawCircle(rect.centerX(), rect.centerY(), (rad * 0.75f), paint);

        paint.setColor(color);
        paint.setAlpha(255);

        // Second pass for solid circle
        if (cell.timeAnimated >= 1.0)
            canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, paint);
        else
            canvas.drawCircle(rect.centerX(), rect.centerY(), rad * 0.50f, paint);

        // Always draw the text on top
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);

        canvas.drawText(cell.value, rect.centerX(), rect.centerY() + textOffset, paint);
    }

    // DRAW HELPER FUNCTIONS
    private void DrawWordLine(WordsearchCell start, WordsearchCell end, Canvas canvas, int color)
    {
        RectF r1 = GetCellRect(start.x, start.y);
        RectF r2 = GetCellRect(end.x, end.y);

        float lineThickness = 0.725f;

        lineThickness = (r1.width() * lineThickness);

        paint.setColor(color);
        paint.setStrokeWidth(lineThickness);
        float margin = lineThickness / 2;   // Margin to start of total line

        // Set up the needed points (cell centers)
        PointF start1 = new PointF(r1.centerX(), r1.centerY());
        PointF end1 = new PointF(r2.centerX(), r2.centerY());
        // The stroke is built around the origin, then moved to the midpoint and rotated, so one
        // rounded rectangle covers any of the 8 directions.
        PointF between1 = new PointF((start1.x + end1.x) / 2.0f, (start1.y + end1.y) / 2.0f);  // midpoint of start and end, so we can rotate it
        PointF dif1 = new PointF(end1.x - start1.x, end1.y - start1.y);


        // Calculate angle and length
        float degrees = GetAngleFromDirection(GetNormalizedDir(dif1.x), GetNormalizedDir(dif1.y));
        float xSize = (float) Math.sqrt((dif1.x * dif1.x) + (dif1.y * dif1.y));       // Length of the line

        // Create initial rectangle around 0, 0
        RectF w1 = new RectF((-xSize / 2) - margin, -lineThickness / 2, xSize / 2 + margin, lineThickness / 2);

        // Rotate the rectangle
        canvas.save();
        canvas.translate(between1.x, between1.y);
        canvas.rotate(degrees);
        canvas.drawRoundRect(w1, margin, margin, paint);
        canvas.restore();
    }


    // TOOLS

    public void startAnimation()
    {
        // Only one repaint thread at a time. stopAnimations clears the reference so a later draw
        // can start a new one.
        if (animationThread == null && !stopAllAnimations)
        {
            isRunning = true;
            animationThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    doAnimation();
                }
            });
            animationThread.start();
        }
    }

    public void doAnimation()
    {
        // The loop ends as soon as a frame reports no active animation. The next DrawPuzzle then
        // starts a new thread.
        while (isRunning && canvas != null)
        {
            try
            {
                // draw the canvas,
                // thread can be interrupted
                if (animationsActive && !stopAllAnimations && !animationThread.isInterrupted())
                {
                    Draw(true);
                    // About 40 repaints per second while something animates.
                    Thread.sleep(25);
                } else
                {
                    // stop repainting
                    isRunning = false;
                }
            } catch (InterruptedException ex)
            {
                Log.w("animationerror", ex);
                break;
            }
        }
        // Clears the thread reference on exit so startAnimation can start a fresh thread.
        stopAnimations();
    }

    public void stopAnimations()
    {
        if (animationThread != null)
        {
            isRunning = false;
            if (animationThread != null)
            {
                animationThread = null;
            }
        }
    }

    private float GetAngleFromDirection(int dirX, int dirY)
    {
        float angle;

        // Same-sign steps run down-right or up-left on screen (y grows downward), which is 45
        // degrees. Mixed signs give 135.
        if ((dirX > 0 && dirY > 0) || (dirX < 0 && dirY < 0))
            angle = 45;
        else if ((dirX < 0 && dirY > 0) || (dirX > 0 && dirY < 0))
            angle = 135;
        else if (dirX == 0)
            angle = 90;
        else // dirY == 0
            angle = 0;

        return angle;
    }

    /**
     * Determine the direction from the distance
     *
     * @param distance : can be any number but if you need to go neighbouring cells, I recommend 0, -1 or 1
     * @return the distance, but normalized: positive, zero or negative
     */
    private int GetNormalizedDir(float distance)
    {

        float normal = 0;

        if (distance > 0)
            normal = 1;
        else if (distance < 0)
            normal = -1;

        return (int) normal;

    }
}
