package unnamed;

public class VisitableResultVisitor implements Converter<CalendarSystem> {
  @Override
  public CalendarSystem accept(final Element element) {
    // The element decides which path produces the result and calls back into this converter.
    return element.accept(this);
  }
}
