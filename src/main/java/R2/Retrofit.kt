package R2

// Short name of Retrofit's HttpException; its code() is read as `d` in MainViewModel.parseError.
typealias r_2 = retrofit2.HttpException
