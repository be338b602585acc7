/*
 * Bundles a puzzle, its difficulty and its solution, and converts all three to and from one JSON
 * string with Gson through the nested JsonData. Difficulty is written as text with
 * Difficulty.toString and read back with Difficulty.parse. The puzzle and the solution convert
 * through their own JsonData forms.
 */
package com.gmail.aojade.mathdoku.puzzle;

import com.google.gson.Gson;

public class PuzzleAndSolution {

    public final Puzzle puzzle;
    public final int difficulty;
    public final Solution solution;

    public PuzzleAndSolution(Puzzle puzzle, int difficulty, Solution solution) {

        this.puzzle = puzzle;
        this.difficulty = difficulty;
        this.solution = solution;
    }

    public static PuzzleAndSolution fromJson(String jsonStr) {

        Gson gson = new Gson();
        JsonData pasd = gson.fromJson(jsonStr, JsonData.class);
        
        return pasd.toPuzzleAndSolution();
    }
    
    public String toJson() {
        
        JsonData pasd = toJsonData();
        
        Gson gson = new Gson();
        return gson.toJson(pasd);
    }

    /**
     * Package-private; toJson serializes the result, and fromJson reverses it through
     * toPuzzleAndSolution.
     */
    JsonData toJsonData() {

        JsonData pasd = new JsonData();
        
        pasd.puzzle = puzzle.toJsonData();
        pasd.difficulty = Difficulty.toString(difficulty);
        pasd.solution = solution.toJsonData();
        
        return pasd;
    }

    static class JsonData {
        Puzzle.JsonData puzzle;
        String difficulty;
        Solution.JsonData solution;
        
        PuzzleAndSolution toPuzzleAndSolution() {

            Puzzle pz = puzzle.toPuzzle(); 
            int diff = Difficulty.parse(difficulty);
            Solution sol = solution.toSolution();
            
            return new PuzzleAndSolution(pz, diff, sol);
        }
    }
}
