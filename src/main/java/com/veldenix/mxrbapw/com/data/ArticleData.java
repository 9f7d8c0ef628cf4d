/*
 * Builds fifty article models in memory by cycling over the fixed TOPICS table. Each call makes a
 * new list.
 */
package com.veldenix.mxrbapw.com.data;

import com.veldenix.mxrbapw.com.entity.ZXModel;

import java.util.ArrayList;
import java.util.List;

/** The bundled articles: short office tips, generated from a few topics. */
public class ArticleData {

    /**
     * Each row holds a title stem and its tip text.
     */
    private static final String[][] TOPICS = {
            {"文件整理", "按类型和时间给文件归类，常用文件放在固定的文件夹里，查找会快很多。"},
            {"压缩与解压", "把多个文件打包成压缩包再发送，可以减少体积；需要保密时可以给压缩包加上密码。"},
            {"文档扫描", "拍摄文档时让纸张铺平、光线均匀，裁剪掉多余的背景，扫描件会更清晰。"},
            {"表格编辑", "先确定表头再录入数据，同类数据放在同一列，便于之后排序和统计。"},
            {"思维导图", "从一个中心主题出发，逐级添加子主题，每个节点只写关键词，结构会更清楚。"},
            {"图片压缩", "发送图片前适当降低尺寸和质量，既能节省空间，也不影响在手机上查看。"},
            {"手机清理", "定期删除重复的照片、无用的安装包和过期的文件，可以释放存储空间。"},
    };

    public static List<ZXModel> getArticles() {
        List<ZXModel> articles = new ArrayList<>();
        for (int i = 1; i <= 50; i++) {
            // i % 7 starts at index 1, so article 1 uses the second topic and article 7 wraps
            // round to the first.
            String[] topic = TOPICS[i % TOPICS.length];
            String title = topic[0] + "小技巧（" + i + "）";
            // The second argument repeats the title above the tip text, separated by a blank line.
            articles.add(new ZXModel(title, title + "\n\n" + topic[1], "", topic[1]));
        }
        return articles;
    }
}
