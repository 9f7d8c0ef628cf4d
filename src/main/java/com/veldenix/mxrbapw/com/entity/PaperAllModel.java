/*
 * Builds the paper catalogue in memory. load() makes fresh lists on each call, and the three
 * common papers are single objects shared by several categories.
 */
package com.veldenix.mxrbapw.com.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import yegn.bcuhi.hus.zhaoz.R;

/**
 * A paper category and its papers. load() gives the five categories in tab order (学习 … 其他).
 */
public class PaperAllModel {
    private final String title;
    private final List<PaperModel> data;

    public PaperAllModel(String title, PaperModel... papers) {
        this.title = title;
        // Copies the varargs array into an ArrayList, so the list can change without touching the
        // array; getData returns this live list.
        this.data = new ArrayList<>(Arrays.asList(papers));
    }

    public String getTitle() {
        return title;
    }

    public List<PaperModel> getData() {
        return data;
    }

    public static List<PaperAllModel> load() {
        // lined, grid and dots are reused, so the catalogue has 13 entries but only 7 distinct
        // PaperModel objects.
        PaperModel lined = new PaperModel("横线纸", R.drawable.paper_lined_min, R.drawable.paper_lined);
        PaperModel grid = new PaperModel("方格纸", R.drawable.paper_grid_min, R.drawable.paper_grid);
        PaperModel dots = new PaperModel("点阵纸", R.drawable.paper_dots_min, R.drawable.paper_dots);
        List<PaperAllModel> list = new ArrayList<>();
        list.add(new PaperAllModel("学习", lined,
                new PaperModel("田字格", R.drawable.paper_tianzi_min, R.drawable.paper_tianzi),
                new PaperModel("英语四线格", R.drawable.paper_english_min, R.drawable.paper_english)));
        list.add(new PaperAllModel("工作",
                new PaperModel("康奈尔笔记", R.drawable.paper_cornell_min, R.drawable.paper_cornell), lined, grid));
        list.add(new PaperAllModel("设计", grid, dots));
        list.add(new PaperAllModel("生活",
                new PaperModel("五线谱", R.drawable.paper_staff_min, R.drawable.paper_staff), lined));
        list.add(new PaperAllModel("其他", dots, grid, lined));
        return list;
    }
}
