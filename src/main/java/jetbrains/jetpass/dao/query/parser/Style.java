/*
 * Highlighting styles for query text, each mapped to a style class name, for example "field_name"
 * for FIELD_NAME.
 */
package jetbrains.jetpass.dao.query.parser;

public enum Style {
    FIELD_NAME("field_name"),
    FIELD_VALUE("field_value"),
    OPERATOR("operator"),
    TEXT("text"),
    ERROR("error");

    private String styleClass;

    Style(String styleClass) {
        this.styleClass = styleClass;
    }

    public String getStyleClass() {
        return styleClass;
    }
}
