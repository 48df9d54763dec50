CREATE TABLE CommonContact (ID INTEGER PRIMARY KEY AUTOINCREMENT, UserId INTEGER, DepartmentID TEXT, UserName TEXT, MobilePhone TEXT, DepartmentName TEXT, PhotoUrl TEXT, Account TEXT, IsHidePhone INTEGER DEFAULT 0, IsUserSelect INTEGER DEFAULT 0, CreateDate TEXT DEFAULT (datetime('now','localtime')));
CREATE TABLE Search_History (Content TEXT, Type TEXT, CreateAt TEXT);
CREATE TABLE ParamType_CacheInfo (ParamTypeID TEXT, ParamFlagName TEXT, ParamFlag TEXT, OrderID INTEGER, ParamValueName TEXT, ParamValue TEXT);
CREATE TABLE IF NOT EXISTS Mobile_System_Photo (ID INTEGER PRIMARY KEY AUTOINCREMENT, FileName TEXT, FileKind INTEGER, ClientTableID INTEGER, ServerTableID INTEGER, IsUpLoad INTEGER DEFAULT 0, FileIndex INTEGER, PhotoType TEXT, Guid TEXT, Url TEXT, fileId INTEGER);
