package unnamed;

public class BooleanFieldExtractor implements Converter<Boolean> {

	@Override
	public Boolean convert(RequestData builder) {
		if (builder instanceof DateTimeBuilder) {
			return ((DateTimeBuilder)builder).resolved;
		}
		// Any other builder type, including null, gives false.
		return Boolean.FALSE;
	}

}
