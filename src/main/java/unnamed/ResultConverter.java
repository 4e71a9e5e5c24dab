package unnamed;

public class ResultConverter implements Converter<TimePoint>
{
    /**
     * Parsing is left entirely to TimePoint.fromElement.
     */
    @Override
    public TimePoint convert(Element res)
    {
        return TimePoint.fromElement(res);
    }
}
