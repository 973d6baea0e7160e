package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by name: the app's mapper, which brings in the libraries'
 * mappers through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.ralverel.weather.DataBinderMapperImpl());
  }
}
