// Stand-in for the alert service's page of results.
package eu.bratavex.domain.functionality;

public class ResultPage {

    private final int limit;
    private final int offset;
    private final String[] columns;
    private final String[][] rows;

    public ResultPage(int limit, int offset, String[] columns, String[][] rows) {
        this.limit = limit;
        this.offset = offset;
        this.columns = columns;
        this.rows = rows;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public String[] getColumns() {
        return columns;
    }

    public String[][] getRows() {
        return rows;
    }
}
