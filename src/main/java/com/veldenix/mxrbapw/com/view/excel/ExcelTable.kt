/*
 * Renders a spreadsheet as a grid of ExcelModel cells and converts it to and from .xls. Loading
 * fills a pending grid, loaded, which showData swaps into rows, so parsing can finish before the
 * UI applies it. notifyDataChanged derives column widths and row heights from each cell's styled
 * text. onMeasure reports the whole grid as the view's size, and onDraw paints backgrounds, texts,
 * headers, grid lines and the selection from those same arrays. A tap is mapped to a cell through
 * those arrays and the cell is passed to the click listener.
 */
package com.veldenix.mxrbapw.com.view.excel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.veldenix.mxrbapw.com.App
import com.veldenix.mxrbapw.com.entity.ExcelModel
import com.veldenix.mxrbapw.com.entity.TypefaceModel
import editor.color.ColorItem
import editor.color.RgbColor
import org.apache.poi.hssf.usermodel.HSSFCellStyle
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.ss.usermodel.DataFormatter
import org.apache.poi.ss.usermodel.FillPatternType
import org.apache.poi.ss.usermodel.Font
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * A sheet: a grid of ExcelModel cells with row and column headers, drawn with each cell's styles.
 * Data is read from and saved to .xls files (Apache POI HSSF). Its size is the whole grid, so a
 * layout scrolls it.
 */
class ExcelTable(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * The displayed grid. Rows may differ in length, which is why widths follow the longest row
     * and taps check the tapped row's size.
     */
    private var rows: List<List<ExcelModel>> = emptyList()
    /**
     * A grid built by a load call but not yet shown; showData consumes it once and then clears it.
     */
    private var loaded: List<List<ExcelModel>>? = null
    /**
     * Pixel sizes per column and per row, recomputed only in notifyDataChanged; drawing and
     * hit-testing both assume they match rows.
     */
    private var colWidths = IntArray(0)
    private var rowHeights = IntArray(0)
    /**
     * Selected cell indices, where -1 means none; selRow and selCol are always set together.
     */
    private var selRow = -1
    private var selCol = -1
    private var listener: ((ExcelModel?) -> Unit)? = null
    private val density = resources.displayMetrics.density
    private val headerW = (40 * density).toInt()
    private val headerH = (28 * density).toInt()
    private val minColW = (80 * density).toInt()
    private val minRowH = (36 * density).toInt()
    private val pad = 6 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    fun setOnItemClickListener(l: (ExcelModel?) -> Unit) {
        listener = l
    }

    fun loadDefaultData() {
        // An empty 30×10 grid, which appears only after showData.
        loaded = grid(ROWS, COLS)
    }

    /** Reads the first sheet of an .xls file; may run off the UI thread, showData applies it. */
    fun loadFileData(path: String) {
        FileInputStream(path).use { input ->
            val book = HSSFWorkbook(input)
            val sheet = book.getSheetAt(0)
            var cols = COLS
            // lastCellNum is one past the last cell index, so it already counts columns; the grid
            // is never narrower than COLS.
            for (row in sheet) cols = maxOf(cols, row.lastCellNum.toInt())
            // lastRowNum is zero-based, hence the +1: a sheet ending at row 49 gives 50 rows,
            // while a 5-row sheet still gets 30.
            val data = grid(maxOf(ROWS, sheet.lastRowNum + 1), cols)
            val formatter = DataFormatter()
            // Iterating a sheet and its rows yields only rows and cells that exist, so gaps keep
            // blank ExcelModels.
            for (row in sheet) for (cell in row) {
                val m = data[row.rowNum][cell.columnIndex]
                val style = cell.cellStyle
                val font = book.getFontAt(style.fontIndex)
                // DataFormatter returns the text as the spreadsheet displays it, formatted, rather
                // than the raw stored value.
                m.content = formatter.formatCellValue(cell)
                // The point size is stored as is; applyStyle later treats it as sp.
                m.textSize = font.fontHeightInPoints.toInt()
                m.textTypeface = TypefaceModel.byFontName(font.fontName)
                m.isBold = font.bold
                m.isItalic = font.italic
                m.isUnderlineText = font.underline != Font.U_NONE
                m.isStrikeThruText = font.strikeout
                // ColorItem.of receives the font's palette index, with BLACK as the fallback
                // argument.
                m.textColor = ColorItem.of(font.color, ColorItem.BLACK)
                // Only a solid fill is read as a background; every other fill pattern loads as
                // NONE.
                m.bgColor = if (style.fillPattern == FillPatternType.SOLID_FOREGROUND)
                    ColorItem.of(style.fillForegroundColor, ColorItem.NONE) else ColorItem.NONE
            }
            book.close()
            // loaded is set only after parsing succeeds; an exception skips it and propagates to
            // the caller.
            loaded = data
        }
    }

    fun showData() {
        // Keeps the current rows when nothing is pending, but still clears the selection and
        // recomputes sizes.
        loaded?.let { rows = it }
        loaded = null
        selRow = -1
        selCol = -1
        notifyDataChanged()
    }

    /** Sizes columns and rows to their texts, then lays out and redraws. */
    fun notifyDataChanged() {
        // Each column of the longest row starts at 80 dp and each row at 36 dp; text can only make
        // them larger.
        colWidths = IntArray(rows.maxOfOrNull { it.size } ?: 0) { minColW }
        rowHeights = IntArray(rows.size) { minRowH }
        rows.forEachIndexed { r, list ->
            list.forEachIndexed { c, m ->
                if (!m.content.isNullOrEmpty()) {
                    // applyStyle sets textPaint to this cell's font and size, so measurement
                    // matches what onDraw will draw.
                    applyStyle(m)
                    val fm = textPaint.fontMetrics
                    // E.g. text 150 px wide with 6 dp padding at density 2 needs 174 px, which
                    // exceeds the 160 px minimum.
                    colWidths[c] = maxOf(colWidths[c], (textPaint.measureText(m.content) + 2 * pad).toInt())
                    // Row height covers the full font extent, descent minus ascent, plus padding
                    // above and below.
                    rowHeights[r] = maxOf(rowHeights[r], (fm.descent - fm.ascent + 2 * pad).toInt())
                }
            }
        }
        // requestLayout makes onMeasure report the new total size, and invalidate repaints.
        requestLayout()
        invalidate()
    }

    /** Writes `<save folder>/<name>.xls` with every cell's text and styles. */
    fun save(name: String): Boolean {
        return try {
            // The folder comes from the App context and mkdirs creates it if it is absent; an
            // existing file with this name is overwritten.
            val file = File(App.getContext().savePath.toString(), "$name.xls")
            file.parentFile?.mkdirs()
            val book = HSSFWorkbook()
            val sheet = book.createSheet("Sheet1")
            // One HSSFCellStyle for each distinct styleKey, reused across cells rather than
            // created per cell.
            val styles = HashMap<String, HSSFCellStyle>()
            rows.forEachIndexed { r, list ->
                list.forEachIndexed { c, m ->
                    if (!m.content.isNullOrEmpty() || (m.bgColor ?: ColorItem.NONE) !== ColorItem.NONE) {
                        // getRow returns null for a row not yet created, so each row is created
                        // once and reused for its later columns.
                        val cell = (sheet.getRow(r) ?: sheet.createRow(r)).createCell(c)
                        cell.setCellValue(m.content)
                        cell.setCellStyle(styles.getOrPut(styleKey(m)) { createStyle(book, m) })
                    }
                }
            }
            FileOutputStream(file).use { book.write(it) }
            book.close()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Joins every property createStyle reads into one string, so equal keys mean identical fonts
     * and fills; null colours default the same way createStyle defaults them.
     */
    private fun styleKey(m: ExcelModel) = listOf(
        typeface(m).fontName, m.textSize, m.isBold, m.isItalic, m.isUnderlineText,
        m.isStrikeThruText, (m.textColor ?: ColorItem.BLACK).index, (m.bgColor ?: ColorItem.NONE).index
    ).joinToString("|")

    private fun createStyle(book: HSSFWorkbook, m: ExcelModel): HSSFCellStyle {
        val font = book.createFont()
        font.fontName = typeface(m).fontName
        font.fontHeightInPoints = m.textSize.toShort()
        font.bold = m.isBold
        font.italic = m.isItalic
        font.underline = if (m.isUnderlineText) Font.U_SINGLE else Font.U_NONE
        font.strikeout = m.isStrikeThruText
        font.color = (m.textColor ?: ColorItem.BLACK).index
        val style = book.createCellStyle()
        style.setFont(font)
        val bg = m.bgColor ?: ColorItem.NONE
        if (bg !== ColorItem.NONE) {
            style.setFillForegroundColor(bg.index)
            style.setFillPattern(FillPatternType.SOLID_FOREGROUND)
        }
        return style
    }

    private fun grid(rowCount: Int, colCount: Int) = List(rowCount) { List(colCount) { ExcelModel() } }

    private fun typeface(m: ExcelModel) = m.textTypeface ?: TypefaceModel.ALL[0]

    /**
     * The RGB channels become an opaque ARGB int.
     */
    private fun color(rgb: RgbColor) = Color.rgb(rgb.red, rgb.green, rgb.blue)

    private fun applyStyle(m: ExcelModel) {
        // The flags are combined, so bold plus italic gives BOLD or ITALIC, which equals
        // BOLD_ITALIC.
        val style = (if (m.isBold) Typeface.BOLD else 0) or (if (m.isItalic) Typeface.ITALIC else 0)
        textPaint.typeface = Typeface.create(typeface(m).typeface, style)
        // The size is read as sp and scaled by the display metrics, so it follows the user's font
        // scale.
        textPaint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, m.textSize.toFloat(), resources.displayMetrics
        )
        textPaint.isUnderlineText = m.isUnderlineText
        textPaint.isStrikeThruText = m.isStrikeThruText
        textPaint.color = color((m.textColor ?: ColorItem.BLACK).rgb)
    }

    /**
     * Centres horizontally by the measured width and vertically by the baseline: since ascent is
     * negative, top + (h − ascent − descent)/2 puts the glyph box's middle at the cell's middle.
     */
    private fun drawCentered(canvas: Canvas, text: String, left: Int, top: Int, w: Int, h: Int) {
        val fm = textPaint.fontMetrics
        canvas.drawText(
            text, left + (w - textPaint.measureText(text)) / 2,
            top + (h - fm.ascent - fm.descent) / 2, textPaint
        )
    }

    /**
     * Bijective base-26: 0→A, 25→Z, 26→AA (26/26−1=0 gives A, then 26%26=0 gives A), 27→AB,
     * 701→ZZ.
     */
    private fun colName(c: Int): String = (if (c >= 26) colName(c / 26 - 1) else "") + ('A' + c % 26)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the parent's specs and always asks for the full grid plus headers, which is what
        // lets an enclosing scroll view scroll it.
        setMeasuredDimension(headerW + colWidths.sum(), headerH + rowHeights.sum())
    }

    override fun onDraw(canvas: Canvas) {
        paint.style = Paint.Style.FILL
        paint.color = 0xFFF0F0F0.toInt()
        // The grey header band and header column are filled first; cells start at headerW and
        // headerH, so they never cover them.
        canvas.drawRect(0f, 0f, width.toFloat(), headerH.toFloat(), paint)
        canvas.drawRect(0f, 0f, headerW.toFloat(), height.toFloat(), paint)
        var y = headerH
        rows.forEachIndexed { r, list ->
            var x = headerW
            list.forEachIndexed { c, m ->
                val bg = m.bgColor ?: ColorItem.NONE
                if (bg !== ColorItem.NONE) {
                    paint.color = color(bg.rgb)
                    canvas.drawRect(x.toFloat(), y.toFloat(), (x + colWidths[c]).toFloat(), (y + rowHeights[r]).toFloat(), paint)
                }
                if (!m.content.isNullOrEmpty()) {
                    applyStyle(m)
                    val fm = textPaint.fontMetrics
                    // Cell text is inset by pad from the left and centred vertically with the same
                    // baseline formula as drawCentered.
                    canvas.drawText(m.content!!, x + pad, y + (rowHeights[r] - fm.ascent - fm.descent) / 2, textPaint)
                }
                x += colWidths[c]
            }
            y += rowHeights[r]
        }
        // Resets textPaint so the last cell's typeface, underline and colour don't carry over into
        // the headers.
        textPaint.set(Paint(Paint.ANTI_ALIAS_FLAG))
        textPaint.textSize = 12 * density
        textPaint.color = Color.DKGRAY
        var x = headerW
        // Header labels follow colWidths and rowHeights, so they cover every column of the longest
        // row even where shorter rows end.
        colWidths.forEachIndexed { c, w ->
            drawCentered(canvas, colName(c), x, 0, w, headerH)
            x += w
        }
        y = headerH
        rowHeights.forEachIndexed { r, h ->
            drawCentered(canvas, (r + 1).toString(), 0, y, headerW, h)
            y += h
        }
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1f
        paint.color = Color.LTGRAY
        x = headerW
        // Lines span the whole view: one at each header edge, then one after every column and
        // every row.
        canvas.drawLine(x.toFloat(), 0f, x.toFloat(), height.toFloat(), paint)
        colWidths.forEach {
            x += it
            canvas.drawLine(x.toFloat(), 0f, x.toFloat(), height.toFloat(), paint)
        }
        y = headerH
        canvas.drawLine(0f, y.toFloat(), width.toFloat(), y.toFloat(), paint)
        rowHeights.forEach {
            y += it
            canvas.drawLine(0f, y.toFloat(), width.toFloat(), y.toFloat(), paint)
        }
        if (selRow >= 0) {
            // The selection's origin is the sum of the sizes before it, e.g. selCol 2 with widths
            // 160 and 200 gives left = headerW + 360.
            val left = headerW + colWidths.take(selCol).sum()
            val top = headerH + rowHeights.take(selRow).sum()
            paint.strokeWidth = 2 * density
            paint.color = 0xFF1E88E5.toInt()
            canvas.drawRect(left.toFloat(), top.toFloat(), (left + colWidths[selCol]).toFloat(), (top + rowHeights[selRow]).toFloat(), paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Coordinates are shifted past the headers; a tap on a header gives a negative offset
            // and therefore -1.
            val c = indexAt(colWidths, event.x.toInt() - headerW)
            val r = indexAt(rowHeights, event.y.toInt() - headerH)
            // Both indices must be in range and the column must exist in that particular row;
            // otherwise the tap leaves the selection unchanged.
            if (r >= 0 && c >= 0 && c < rows[r].size) {
                selRow = r
                selCol = c
                invalidate()
                listener?.invoke(rows[r][c])
            }
            // performClick runs on every lift, hit or miss, so accessibility click handling still
            // fires.
            performClick()
        }
        // Returning true for every action keeps the gesture coming through to ACTION_UP.
        return true
    }

    /**
     * Linear scan of cumulative sizes: with sizes 160 and 200, an offset of 170 is not below 160
     * but is below 360, giving 1; offsets past the end return -1.
     */
    private fun indexAt(sizes: IntArray, offset: Int): Int {
        if (offset < 0) return -1
        var end = 0
        sizes.forEachIndexed { i, s ->
            end += s
            if (offset < end) return i
        }
        return -1
    }

    companion object {
        private const val ROWS = 30
        private const val COLS = 10
    }
}
