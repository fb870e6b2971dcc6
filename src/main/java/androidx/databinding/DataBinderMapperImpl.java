package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name: it hands each bound layout of the app to
 * com.belnonia.DataBinderMapperImpl.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.belnonia.DataBinderMapperImpl());
  }
}
