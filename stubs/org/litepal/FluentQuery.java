// Stands in for LitePal's chained query: where(clause, args..).order(..).find(cls).
package org.litepal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class FluentQuery {
    private String[] conditions;
    private String order;

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        this.order = column;
        return this;
    }

    public <T> List<T> find(Class<T> cls) {
        List<T> list = new ArrayList<>();
        try (Cursor c = LitePal.database(cls).query(LitePal.table(cls), null, LitePal.clause(conditions),
                LitePal.args(conditions), null, null, order)) {
            while (c.moveToNext()) list.add(LitePal.read(cls, c));
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return list;
    }
}
